package app.cloud.data;

/**
 * The video an export produced: the local file it was written to.
 */
public class VideoData {
    private String path;
    /** The file the result was made from, when known. */
    private String sourcePath;

    public VideoData(String path) {
        this.path = path;
    }

    public VideoData(String path, String sourcePath) {
        this.path = path;
        this.sourcePath = sourcePath;
    }

    public String getSourcePath() {
        return sourcePath;
    }

    public String getExportPath() {
        return path;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getVideoPath() {
        return path;
    }

    /** The result's address on the server; a result made on the device has none. */
    public String getUrl() {
        return null;
    }

    /** The picture of a picture result: the file itself when it is an image. */
    public String getPicturePath() {
        return path != null && path.matches("(?i).*\\.(jpe?g|png|webp|gif)$") ? path : null;
    }

    /** The result's thumbnail; the file itself serves for a picture. */
    public String getThumbPath() {
        return getPicturePath();
    }

    /** Length of the video in ms as the platform reads it, 0 for a picture or an unreadable file. */
    public int getDuration() {
        android.media.MediaMetadataRetriever retriever = new android.media.MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String ms = retriever.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_DURATION);
            return ms == null ? 0 : Integer.parseInt(ms);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
