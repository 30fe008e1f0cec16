// Stand-in for the native video engine's QUtils (xiaoying.engine.base, native, not rebuilt): the
// import formats of the HD modes; the stand-in has none, so callers take their default size. The
// facts of a file: the stand-in knows a picture's size only.
package xiaoying.engine.base;

import android.graphics.BitmapFactory;

import xiaoying.engine.QEngine;

public class QUtils {
    public static class QVideoImportFormat {
        public int mWidth;
        public int mHeight;
    }

    public static QVideoImportFormat TransformVImportFormat(int hdMode) {
        return null;
    }

    public static QVideoInfo getVideoInfo(QEngine engine, String path) {
        if (path == null) return null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options.outWidth > 0 ? new QVideoInfo(options.outWidth, options.outHeight) : null;
    }
}
