// Stand-in for the native video engine's QBitmapFactory (xiaoying.utils, native, not rebuilt):
// makes blank engine bitmaps.
package xiaoying.utils;

public class QBitmapFactory {
    public static QBitmap createQBitmapBlank(int width, int height, int colorSpace) {
        return new QBitmap(width, height);
    }
}
