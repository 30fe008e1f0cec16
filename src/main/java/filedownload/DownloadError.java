package filedownload;

/**
 * Why a download failed: the HTTP status (or -1 when no answer came) and a message.
 */
public class DownloadError extends Exception {
    public final int code;

    public DownloadError(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }
}
