/*
 * Moves files for the engine on the background executor. download streams a URL into a folder per
 * type under the app's files dir, and upload sends a local file through AiFaceHandle. Each one
 * reports progress, then a path or URL on success, or the exception on failure. Only downloads use
 * the shared HTTP client.
 */
package com.dordeno.mobile.cloud.template.upload;

import com.garvotia.mast.studio.AiFaceHandle;
import com.tencent.cos.xml.model.CosXmlResult;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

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
    /**
     * One client serves every download, so its connection pool and threads are shared instead of
     * being built per call.
     */
    private static final OkHttpClient client = new OkHttpClient();

    private UploadProvider() {
    }

    public static void download(String key, int type, IESDownloader.Callback callback) {
        TaskExecutors.getBackgroundExecutor().execute(() -> {
            // The key is checked on the background thread, so even this failure reaches the
            // callback asynchronously.
            if (TextUtils.isEmpty(key)) {
                callback.onFailure(new IllegalArgumentException("empty key"));
                return;
            }
            Context context = AppContextHolder.getContext();
            // The file is named after the URL's last path segment, or the key's hash code when
            // there is none. For example, a key ending in /a/b.mp4 with type 2 goes to
            // files/engine_download/2/b.mp4.
            String name = Uri.parse(key).getLastPathSegment();
            File out = new File(new File(context.getFilesDir(), "engine_download/" + type),
                    TextUtils.isEmpty(name) ? String.valueOf(key.hashCode()) : name);
            // try-with-resources closes the response, and its body with it, on every way out,
            // including the early return.
            try (Response response = client.newCall(new Request.Builder().url(key).build()).execute()) {
                ResponseBody body = response.body();
                // A non-2xx status or a missing body fails with the status code, for example "HTTP
                // 404".
                if (!response.isSuccessful() || body == null) {
                    callback.onFailure(new IOException("HTTP " + response.code()));
                    return;
                }
                File dir = out.getParentFile();
                // mkdirs is tried only when the folder is missing. If it fails, the throw lands in
                // the catch below.
                if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                    throw new IOException("cannot create " + dir);
                }
                // contentLength is -1 when the server sends no length. Then no percent is reported
                // until the final 100.
                long total = body.contentLength();
                long done = 0;
                byte[] buf = new byte[64 * 1024];
                try (InputStream is = body.byteStream(); OutputStream os = new FileOutputStream(out)) {
                    int n;
                    while ((n = is.read(buf)) > 0) {
                        os.write(buf, 0, n);
                        done += n;
                        if (total > 0) {
                            // The percent is computed in long math before the int cast. For
                            // example, 32768 of 131072 bytes gives 25.
                            callback.onProgress((int) (done * 100 / total));
                        }
                    }
                }
                // On success this comes before onSuccess, so the caller sees 100 even when the
                // length was unknown.
                callback.onProgress(100);
                callback.onSuccess(out.getAbsolutePath());
            } catch (Exception e) {
                callback.onFailure(e);
            }
        });
    }

    /**
     * Uploads the local file to cloud storage the way the app's photo upload does (AiFaceHandle:
     * where to from the server, then the storage); the callback hears the progress, then the
     * address the file is served at.
     */
    public static void upload(String key, int type, IESUploader.Callback callback) {
        TaskExecutors.getBackgroundExecutor().execute(() -> {
            try {
                AiFaceHandle handle = AiFaceHandle.Companion.getInstance();
                // runBlocking holds this background thread until the suspend uploadFile finishes,
                // and progress goes straight to the callback.
                CosXmlResult result = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                        (scope, continuation) -> handle.uploadFile(key, callback::onProgress, continuation));
                String url = handle.getUploadedUrl();
                // A null result or an empty uploaded URL counts as a failure, and the message
                // names the key.
                if (result == null || url.isEmpty()) {
                    callback.onFailure(new IOException("upload failed: " + key));
                } else {
                    callback.onSuccess(url);
                }
            } catch (Exception e) {
                callback.onFailure(e);
            }
        });
    }
}
