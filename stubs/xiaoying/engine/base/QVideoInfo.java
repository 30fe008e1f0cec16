// Stand-in for the native video engine's QVideoInfo (xiaoying.engine.base, native, not rebuilt):
// the facts of a video by index, as the engine reports them (3 = width, 4 = height).
package xiaoying.engine.base;

public class QVideoInfo {
    private final int[] values = new int[8];

    public QVideoInfo(int width, int height) {
        values[3] = width;
        values[4] = height;
    }

    public int get(int index) {
        return values[index];
    }
}
