package fileupload;

/**
 * The progress and outcome of one upload, by its key.
 */
public interface FileUploadListener {
    void onUploadProgress(String key, int percent);

    void onUploadSuccess(String key, String url);

    void onUploadFailed(String key, int errorCode, String errorMsg);
}
