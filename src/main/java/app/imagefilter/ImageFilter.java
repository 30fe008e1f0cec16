/*
 * Base type for bitmap effects: apply takes a source bitmap and a string parameter and returns the
 * processed bitmap.
 */
package app.imagefilter;

import android.graphics.Bitmap;

/**
 * 图片后期处理的基类
 */
public abstract class ImageFilter {

    public ImageFilter() {
    }

    public ImageFilter(int i) {
    }

    public abstract Bitmap apply(Bitmap bitmap, String paramString);
}
