// Stand-in for the native video engine's QEngine (xiaoying.engine, native, not rebuilt): an engine
// instance that is created; it renders nothing.
package xiaoying.engine;

public class QEngine {
    private boolean created;

    public int create() {
        created = true;
        return 0;
    }

    public void destroy() {
        created = false;
    }
}
