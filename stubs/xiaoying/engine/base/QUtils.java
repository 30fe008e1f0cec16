// Stand-in for the native video engine's QUtils (xiaoying.engine.base, native, not rebuilt): the
// import formats of the HD modes; the stand-in has none, so callers take their default size. A
// video's info is its size as the platform reads it.
package xiaoying.engine.base;

public class QUtils {
    public static class QVideoImportFormat {
        public int mWidth;
        public int mHeight;
    }

    public static QVideoImportFormat TransformVImportFormat(int hdMode) {
        return null;
    }

    /** Width (3) and height (4) of the video at path, or null when the platform cannot read it. */
    public static QVideoInfo getVideoInfo(xiaoying.engine.QEngine engine, String path) {
        android.media.MediaMetadataRetriever retriever = new android.media.MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return new QVideoInfo(
                    Integer.parseInt(retriever.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)),
                    Integer.parseInt(retriever.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)));
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
