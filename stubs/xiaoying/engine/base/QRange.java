// Stand-in for the native video engine's QRange (xiaoying.engine.base, native, not rebuilt): a time
// range in ms, slot 0 the start and slot 1 the length.
package xiaoying.engine.base;

public class QRange {
    private final int[] values = new int[2];

    public QRange() {
    }

    public QRange(int position, int length) {
        values[0] = position;
        values[1] = length;
    }

    public void set(int index, int value) {
        values[index] = value;
    }

    public int get(int index) {
        return values[index];
    }
}
