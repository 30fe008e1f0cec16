/*
 * Uploads one file through OssManager and relays its callbacks to the UploadListener set on the
 * base class, passing the task's tag each time. upload builds an id from two clocks, the file name
 * and a random int, configures a public upload with the given retry count, and registers this
 * object for callbacks. cancel sets a flag and asks OssManager to cancel by that id. After that,
 * progress and success callbacks are dropped, while failures are still reported.
 */
package app.upload;

import android.os.SystemClock;

import com.dordeno.mobile.component.oss.OssConfig;
import com.dordeno.mobile.component.oss.OssManager;

import fileupload.FileUploadListener;

import util.FileUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import logging.Logger;

import org.json.JSONObject;

public class MidFileUpload extends UploadTask implements FileUploadListener {
    public static final String TAG = "MidComponentFileUpload";
    /**
     * Reassigned on each upload call, so cancel targets only the most recent upload.
     */
    public String uploadId;
    public boolean cancelled = false;
    public String ossPath;

    @Override
    public void cancel() {
        cancelled = true;
        if (uploadId != null) {
            OssManager.cancel(uploadId);
        }
    }

    @Override
    public void upload(String videofile, int retrycount) {
        try {
            // Reset so that a task cancelled earlier can run a new upload.
            this.cancelled = false;
            Random rand = new Random();
            this.uploadId = "id_" + System.currentTimeMillis() + "_" + SystemClock.uptimeMillis() + "_" + FileUtils.getFileName(videofile) + "_" + rand.nextInt();
            OssConfig.Builder builder = new OssConfig.Builder();
            builder.path = videofile;
            builder.isPublic = true;
            builder.retryCount = retrycount;
            builder.listener = this;
            OssConfig task = new OssConfig(builder);
            OssManager.upload(uploadId, task);
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onFailure(tag, String.valueOf(e), ossPath);
            }
        }
    }


    @Override
    public void onUploadProgress(String key, int nPercent) {
        Logger.debug(TAG, "onUploadProgress:  key = " + key + ", nPercent = " + nPercent);
        if (cancelled) {
            return;
        }
        if (listener != null) {
            listener.onProgress(tag, nPercent);
        }
    }

    @Override
    public void onUploadSuccess(String key, String url) {
        Logger.debug(TAG, "onUploadSuccess: key = " + key + ", url = " + url);
        if (cancelled) {
            return;
        }
        // The result holds the uploaded key as remoteName and its URL as remoteUrl.
        Map<String, String> joResult = new HashMap<String, String>(4);
        joResult.put("remoteName", key);
        joResult.put("remoteUrl", url);
        if (listener != null) {
            listener.onSuccess(tag, new JSONObject(joResult));
        }
    }

    @Override
    public void onUploadFailed(String key, int errorCode, String errormsg) {
        Logger.error(TAG, "onUploadFailed:  key = " + key + ", errorCode = " + errorCode + ", errormsg = " + errormsg);
        if (listener != null) {
            // The error is the code and the message joined without a separator; code 30 with
            // message "timeout" gives "30timeout".
            listener.onFailure(tag, errorCode + errormsg, ossPath);
        }
    }
}
