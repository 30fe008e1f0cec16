// Stand-in for the native video engine's QStyle (xiaoying.engine.base, native, not rebuilt): opens a
// style (template) file to read its category; the stand-in reads no template package, so a style
// has category 0.
package xiaoying.engine.base;

public class QStyle {
    public int categroyID;

    public int create(String path, Object languageInfo, int flags) {
        return path == null ? 1 : 0;
    }

    public int destroy() {
        return 0;
    }
}
