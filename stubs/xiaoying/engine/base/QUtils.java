// Stand-in for the native video engine's QUtils (xiaoying.engine.base, native, not rebuilt): the
// import formats of the HD modes; the stand-in has none, so callers take their default size.
package xiaoying.engine.base;

public class QUtils {
    public static class QVideoImportFormat {
        public int mWidth;
        public int mHeight;
    }

    public static QVideoImportFormat TransformVImportFormat(int hdMode) {
        return null;
    }
}
