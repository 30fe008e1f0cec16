// Stand-in for the native video engine's QBitmap (xiaoying.utils, native, not rebuilt): an ARGB
// pixel buffer of a fixed size.
package xiaoying.utils;

import java.util.Arrays;

public class QBitmap {
    final int width;
    final int height;
    final int[] pixels;

    QBitmap(int width, int height) {
        this.width = width;
        this.height = height;
        this.pixels = new int[Math.max(0, width) * Math.max(0, height)];
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void fill(int argb) {
        Arrays.fill(pixels, argb);
    }

    public void recycle() {
    }
}
