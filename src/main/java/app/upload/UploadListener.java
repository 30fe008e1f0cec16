/*
 * Callback contract for upload tasks; every call carries the task's tag.
 */
package app.upload;

public interface UploadListener {
    void onProgress(Object tag, int percent);

    void onSuccess(Object tag, Object result);

    void onFailure(Object tag, Object error, String key);
}
