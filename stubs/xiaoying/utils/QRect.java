// Stand-in for the native video engine's rectangle (xiaoying.utils.QRect, native, not rebuilt): four
// edges in the engine's units.
package xiaoying.utils;

public class QRect {
    public int left;
    public int top;
    public int right;
    public int bottom;

    public QRect() {
    }

    public QRect(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public QRect(QRect other) {
        this(other.left, other.top, other.right, other.bottom);
    }
}
