/*
 * Runs each download as an asynchronous OkHttp call kept in calls under its request, so cancel can
 * find it. The body streams into target plus ".part"; only after the whole stream is written is an
 * old target deleted and the part file renamed over it. Callbacks are posted to the main looper.
 * I/O failures of a cancelled call are not reported.
 */
package service;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import filedownload.DownloadCallback;
import filedownload.DownloadError;
import filedownload.DownloadRequest;
import httpclient.HttpClientProvider;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads files with OkHttp into a ".part" file beside the target, renamed when complete.
 * Progress and the end are reported on the main thread; a cancelled download reports nothing
 * more.
 */
public class DefaultApiServiceProvider implements ApiServiceProvider {
    /**
     * Keyed by the request object, so cancel must be given the same request that was enqueued;
     * concurrent because OkHttp worker threads remove entries.
     */
    private final Map<DownloadRequest, Call> calls = new ConcurrentHashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private OkHttpClient client;

    private synchronized OkHttpClient client() {
        if (client == null) {
            client = HttpClientProvider.getInstance().getBuilder().build();
        }
        return client;
    }

    @Override
    public void enqueue(DownloadRequest request, DownloadCallback callback) {
        Call call = client().newCall(new Request.Builder().url(request.url).get().build());
        calls.put(request, call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                calls.remove(request);
                if (!c.isCanceled()) {
                    main.post(() -> callback.onFailed(new DownloadError(-1, String.valueOf(e.getMessage()), e)));
                }
            }

            @Override
            public void onResponse(Call c, Response response) {
                try (ResponseBody body = response.body()) {
                    // A non-2xx code or a missing body becomes a DownloadError carrying the HTTP
                    // code, e.g. 404 gives code 404 and message "HTTP 404".
                    if (!response.isSuccessful() || body == null) {
                        throw new DownloadError(response.code(), "HTTP " + response.code(), null);
                    }
                    File target = request.target();
                    File part = new File(target.getPath() + ".part");
                    File dir = target.getParentFile();
                    if (dir != null && !dir.exists() && !dir.mkdirs()) {
                        throw new DownloadError(-1, "cannot create " + dir, null);
                    }
                    // OkHttp gives -1 when the length is unknown, and that -1 is then the total of
                    // every progress call.
                    long total = body.contentLength();
                    long soFar = 0;
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(part)) {
                        byte[] buf = new byte[16 * 1024];
                        int n;
                        while ((n = in.read(buf)) > 0) {
                            out.write(buf, 0, n);
                            soFar += n;
                            // soFar changes every round, so the lambda needs this final copy;
                            // there is one post per chunk of at most 16 KiB.
                            long done = soFar;
                            main.post(() -> callback.onProgress(done, total));
                        }
                    }
                    // && binds tighter than ||, so this fails when an existing target cannot be
                    // deleted, and the rename is tried only after that.
                    if (target.exists() && !target.delete() || !part.renameTo(target)) {
                        throw new DownloadError(-1, "cannot write " + target, null);
                    }
                    calls.remove(request);
                    main.post(callback::onSuccess);
                } catch (DownloadError e) {
                    calls.remove(request);
                    main.post(() -> callback.onFailed(e));
                } catch (IOException e) {
                    calls.remove(request);
                    if (!c.isCanceled()) {
                        main.post(() -> callback.onFailed(new DownloadError(-1, String.valueOf(e.getMessage()), e)));
                    }
                }
            }
        });
    }

    @Override
    public void cancel(DownloadRequest request) {
        // Removing first makes the callback's own remove find nothing; an unknown or finished
        // request does nothing.
        Call call = calls.remove(request);
        if (call != null) {
            call.cancel();
        }
    }
}
