package app.cloud.data;

/**
 * The video an export produced: the local file it was written to, and the source it was made from.
 * A composite of a still picture has no duration.
 */
public class VideoData {
    private String path;
    private String sourcePath;
    private int duration;

    public VideoData(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public VideoData(String path, String sourcePath, int duration) {
        this.path = path;
        this.sourcePath = sourcePath;
        this.duration = duration;
    }

    public String getVideoPath() {
        return path;
    }

    public String getExportPath() {
        return path;
    }

    public String getPicturePath() {
        return path;
    }

    public String getThumbPath() {
        return path;
    }

    public String getSourcePath() {
        return sourcePath;
    }

    public int getDuration() {
        return duration;
    }
}
