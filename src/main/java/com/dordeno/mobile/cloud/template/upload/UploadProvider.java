package com.dordeno.mobile.cloud.template.upload;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import appcontext.AppContextHolder;

import com.dordeno.engine.component.enginebasic.api.IESDownloader;
import com.dordeno.engine.component.enginebasic.api.IESUploader;
import com.dordeno.vivashow.task.TaskExecutors;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Moves the engine's files: download fetches a file by its URL (key) into the app's files, upload
 * hands a local file to the cloud storage. Both report on the callback off the calling thread.
 */
public final class UploadProvider {
    private static final OkHttpClient client = new OkHttpClient();

    private UploadProvider() {
    }

    public static void download(String key, int type, IESDownloader.Callback callback) {
        TaskExecutors.getBackgroundExecutor().execute(() -> {
            if (TextUtils.isEmpty(key)) {
                callback.onFailure(new IllegalArgumentException("empty key"));
                return;
            }
            Context context = AppContextHolder.getContext();
            String name = Uri.parse(key).getLastPathSegment();
            File out = new File(new File(context.getFilesDir(), "engine_download/" + type),
                    TextUtils.isEmpty(name) ? String.valueOf(key.hashCode()) : name);
            try (Response response = client.newCall(new Request.Builder().url(key).build()).execute()) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    callback.onFailure(new IOException("HTTP " + response.code()));
                    return;
                }
                File dir = out.getParentFile();
                if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                    throw new IOException("cannot create " + dir);
                }
                long total = body.contentLength();
                long done = 0;
                byte[] buf = new byte[64 * 1024];
                try (InputStream is = body.byteStream(); OutputStream os = new FileOutputStream(out)) {
                    int n;
                    while ((n = is.read(buf)) > 0) {
                        os.write(buf, 0, n);
                        done += n;
                        if (total > 0) {
                            callback.onProgress((int) (done * 100 / total));
                        }
                    }
                }
                callback.onProgress(100);
                callback.onSuccess(out.getAbsolutePath());
            } catch (Exception e) {
                callback.onFailure(e);
            }
        });
    }

    /** The app has no cloud storage to upload to here: the upload fails. */
    public static void upload(String key, int type, IESUploader.Callback callback) {
        TaskExecutors.getBackgroundExecutor().execute(
                () -> callback.onFailure(new UnsupportedOperationException("no cloud storage to upload " + key)));
    }
}
