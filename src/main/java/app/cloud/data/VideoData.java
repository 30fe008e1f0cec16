package app.cloud.data;

/**
 * The video an export produced: the local file it was written to.
 */
public class VideoData {
    private String path;

    public VideoData(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
