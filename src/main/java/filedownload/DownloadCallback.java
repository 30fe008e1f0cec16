package filedownload;

/**
 * Progress and end of a download, on the main thread.
 */
public interface DownloadCallback {
    void onSuccess();

    void onProgress(long soFarBytes, long totalBytes);

    void onFailed(DownloadError e);
}
