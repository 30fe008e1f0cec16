package filedownload;

import java.io.File;

/**
 * A file to fetch: its URL and where to save it (saveDir + saveName).
 */
public class DownloadRequest {
    public final String url;
    public final String saveDir;
    public final String saveName;

    public DownloadRequest(String url, String saveDir, String saveName) {
        this.url = url;
        this.saveDir = saveDir;
        this.saveName = saveName;
    }

    public File target() {
        return new File(saveDir, saveName);
    }
}
