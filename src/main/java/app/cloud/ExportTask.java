package app.cloud;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import app.cloud.data.VideoData;
import appcontext.AppContextHolder;
import app.network2.NetRemoteConfigHelper;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.json.JSONArray;
import org.json.JSONObject;

import com.dordeno.mobile.engine.composite.api.ICompositeProject;
import com.dordeno.mobile.engine.composite.api.ICompositeResultListener;
import com.dordeno.mobile.engine.composite.model.CompositeModel;
import com.lorlavia.mobile.tools.service.cloud.CompositeModelItem;
import com.dordeno.mobile.engine.composite.constants.CompositeState;
import com.dordeno.vivashow.task.TaskExecutors;
import com.dordeno.mobile.engine.composite.local.slider.QEComposePrjResult;
import com.lorlavia.mobile.tools.service.cloud.ImageFacePoint;
import com.dordeno.mobile.cloud.template.upload.UploadProvider;
import com.dordeno.engine.component.enginebasic.api.IESUploader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/**
 * One cloud export of a template over source files: start uploads them and has the backend make
 * the template (file make, then its result polled and downloaded); a composite of model items runs
 * on the composite SDK (its on-device stand-in writes the output from the first source file). The
 * listener hears the progress, the composed project, then the exported video or the error. Set
 * the listener before start. The photo tools' cloud make (startWithProgress) goes to the
 * backend's synchronous make, and exportVideo saves what it made.
 */
public class ExportTask {

    public static class ExportTaskConfig {
        public boolean isProductType;
        public long type;
        public String lang;
        public String templateRule;
        public String fileUrl;
        public String countryCode;
        public String templateCode;
        public List<String> srcList;
        public boolean showLog;
        public boolean ignoreCache;
        public boolean isSilent;
        public int mode;
        public boolean useCache;
        public boolean enableFace;
        public int sampleCount;
        public String country;
        public String templateExtend;
        public String title;
        public String downloadUrl;
        public List<String> extras;
        // The photo tools' cloud make (startWithProgress, exportVideo).
        public boolean needProgress;
        public boolean needWatermark;
        public long networkType;
        public String ruleJson;
        public String language;
        public String templateUrl;
        public List<String> imagePaths;
        public boolean isCloud;
        // the cloud compose page's and the background composite's settings (not read by this stand-in)
        public boolean isPictureOrGif;
        public int exportType;
        public boolean withWatermark;
        public boolean isForceMake;
        public long fileType;
        public List<String> texts;
        public List<ImageFacePoint> facePoints;
        public boolean isForceCloud;
        public boolean isDynamic;
    }

    public interface ExportTaskListener {
        void onProgress(int progress, String taskId, String businessId);

        void onProjectReady(ICompositeProject project);

        void onFailure(CompositeState state, String msg, int code);

        void onSuccess(VideoData videoData);
    }

    private final ExportTaskConfig config;
    private ExportTaskListener listener;
    private boolean localComposite;

    public ExportTask(ExportTaskConfig config) {
        this.config = config;
    }

    public ExportTaskListener getListener() {
        return listener;
    }

    public void setListener(ExportTaskListener listener) {
        this.listener = listener;
    }

    public void setExportListener(ExportTaskListener listener) {
        this.listener = listener;
    }

    /** Drops the listener: later callbacks of the running task are no-ops. */
    public void release() {
        listener = null;
    }

    /**
     * A cloud composite the caller runs itself (its own upload, review, make and polling): it gets
     * the project to put the result into and the listener to report to. The listener's progress and
     * failure go to this task's listener; its success downloads the file the project names and
     * hands it on as the exported video, on the main thread.
     */
    public kotlin.Pair<ComposedProject, ICompositeResultListener> startWithComposite(long queryInterval, int maxQueryCount, long startTime) {
        final String taskId = (config.templateCode == null ? "" : config.templateCode) + "_" + startTime;
        final Handler main = new Handler(Looper.getMainLooper());
        ComposedProject project = new ComposedProject();
        ICompositeResultListener resultListener = new ICompositeResultListener() {
            @Override
            public void onSuccess(ICompositeProject p) {
                TaskExecutors.getBackgroundExecutor().execute(() -> {
                    File made = null;
                    String error = null;
                    try {
                        made = download(new OkHttpClient(), project.getPrjPath(), taskId);
                    } catch (Exception e) {
                        error = String.valueOf(e.getMessage());
                    }
                    final File out = made;
                    final String msg = error;
                    main.post(() -> {
                        ExportTaskListener l = listener;
                        if (l == null) return;
                        if (msg != null) {
                            l.onFailure(CompositeState.FAILURE, msg, -2);
                        } else {
                            l.onProgress(100, taskId, taskId);
                            List<String> src = config.srcList;
                            l.onSuccess(new VideoData(out.getAbsolutePath(), src == null || src.isEmpty() ? null : src.get(0)));
                        }
                    });
                });
            }

            @Override
            public void onFailure(ICompositeProject p, int errorCode, String errorMsg) {
                main.post(() -> {
                    ExportTaskListener l = listener;
                    if (l != null) l.onFailure(CompositeState.FAILURE, errorMsg, errorCode);
                });
            }

            @Override
            public void onCompositing(ICompositeProject p, int step, int compositeProgress) {
                main.post(() -> {
                    ExportTaskListener l = listener;
                    if (l != null) l.onProgress(step == 1 ? 1 : 10, taskId, taskId);
                });
            }
        };
        return new kotlin.Pair<>(project, resultListener);
    }

    /** The project of a composite the caller runs: where its result file is. */
    public static class ComposedProject implements ICompositeProject {
        private String prjPath;

        public void setCompositeResult(QEComposePrjResult result) {
            if (result != null && result.prjPath != null) {
                prjPath = result.prjPath;
            }
        }

        @Override
        public String getPrjPath() {
            return prjPath;
        }
    }

    /** While fakeProcess, startWithProgress reports a simulated progress until the answer comes. */
    public boolean fakeProcess;
    private boolean progressSimulation = true;
    private String resultPath;

    public void setProgressSimulation(boolean progressSimulation) {
        this.progressSimulation = progressSimulation;
    }

    /**
     * The cloud make of config.imagePaths' first image: it is sent to the backend's synchronous
     * make with the template, and the made file is downloaded into the cache. Meanwhile a
     * simulated progress climbs to 99 over timeoutMs in steps of intervalMs. The listener hears
     * everything on the main thread; the result is then kept for exportVideo.
     */
    public void startWithProgress(int timeoutMs, int intervalMs, long startTime) {
        final String taskId = (config.templateCode == null ? "" : config.templateCode) + "_" + startTime;
        final Handler main = new Handler(Looper.getMainLooper());
        final boolean[] done = {false};
        if (fakeProcess && progressSimulation && config.needProgress) {
            main.post(new Runnable() {
                int step;

                @Override
                public void run() {
                    if (done[0] || !progressSimulation) return;
                    int progress = (int) Math.min(99L, 99L * ++step * intervalMs / Math.max(1, timeoutMs));
                    if (listener != null) listener.onProgress(progress, taskId, taskId);
                    if (progress < 99) main.postDelayed(this, intervalMs);
                }
            });
        }
        TaskExecutors.getBackgroundExecutor().execute(() -> {
            String path = null;
            String error = null;
            try {
                path = cloudMake(taskId);
            } catch (Exception e) {
                error = String.valueOf(e.getMessage());
            }
            final String made = path;
            final String msg = error;
            main.post(() -> {
                done[0] = true;
                ExportTaskListener l = listener;
                if (l == null) return;
                if (made == null) {
                    l.onFailure(CompositeState.FAILURE, msg, -2);
                    return;
                }
                resultPath = made;
                if (config.needProgress) l.onProgress(100, taskId, taskId);
                l.onSuccess(new VideoData(made));
            });
        });
    }

    /** Saves the made file into the app's pictures folder; the listener hears the saved file. */
    public void exportVideo() {
        final Handler main = new Handler(Looper.getMainLooper());
        final String src = resultPath;
        TaskExecutors.getBackgroundExecutor().execute(() -> {
            File out = null;
            if (src != null) {
                File dir = AppContextHolder.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                out = new File(dir, "enhance_" + System.currentTimeMillis() + "_" + new File(src).getName());
                try {
                    copy(new File(src), out, "", null);
                } catch (IOException e) {
                    out = null;
                }
            }
            final File saved = out;
            main.post(() -> {
                ExportTaskListener l = listener;
                if (l == null) return;
                if (saved == null) l.onFailure(CompositeState.FAILURE, "nothing to save", -3);
                else l.onSuccess(new VideoData(saved.getAbsolutePath()));
            });
        });
    }

    private String cloudMake(String taskId) throws Exception {
        File in = new File(config.imagePaths.get(0));
        byte[] image = new byte[(int) in.length()];
        try (InputStream is = new FileInputStream(in)) {
            for (int n = 0, r; n < image.length && (r = is.read(image, n, image.length - n)) > 0; n += r) ;
        }
        JSONObject body = new JSONObject()
                .put("templateCode", config.templateCode)
                .put("templateRule", config.ruleJson)
                .put("lang", config.language)
                .put("countryCode", config.countryCode)
                .put("imageName", in.getName())
                .put("image", Base64.encodeToString(image, Base64.NO_WRAP));
        OkHttpClient client = new OkHttpClient.Builder().readTimeout(60, TimeUnit.SECONDS).build();
        JSONObject answer = post(client, "/api/rest/cfc/simple/make/sync", body);
        if (!answer.optBoolean("success")) throw new IOException(answer.optString("message"));
        return download(client, answer.getJSONObject("data").getString("fileUrl"), taskId).getAbsolutePath();
    }

    /**
     * Starts the export off the calling thread. queryInterval (ms) and maxQueryCount bound how long
     * the composite's state is waited for; startTime names the task.
     */
    public void start(long queryInterval, int maxQueryCount, long startTime) {
        final String taskId = (config.templateCode == null ? "" : config.templateCode) + "_" + startTime;
        TaskExecutors.getBackgroundExecutor().execute(() -> run(taskId, queryInterval, maxQueryCount));
    }

    /**
     * Composites the given items (the stand-in composite is made from the first item's first media
     * file) and reports the composed project or the failure to resultListener on the main thread.
     */
    public void start(List<CompositeModelItem> models, long queryInterval, int maxQueryCount, long startTime,
                      ICompositeResultListener resultListener) {
        List<String> src = new ArrayList<>();
        if (models != null) {
            for (CompositeModelItem item : models) {
                for (CompositeModel.Media media : item.getMediaList()) {
                    src.add(media.path);
                }
            }
        }
        config.srcList = src;
        localComposite = true;
        Handler main = new Handler(Looper.getMainLooper());
        setListener(new ExportTaskListener() {
            private ICompositeProject project;

            @Override
            public void onProgress(int progress, String taskId, String businessId) {
                main.post(() -> resultListener.onCompositing(project, 0, progress));
            }

            @Override
            public void onProjectReady(ICompositeProject p) {
                project = p;
            }

            @Override
            public void onFailure(CompositeState state, String msg, int code) {
                main.post(() -> resultListener.onFailure(project, code, msg));
            }

            @Override
            public void onSuccess(VideoData videoData) {
                ICompositeProject p = project;
                main.post(() -> resultListener.onSuccess(p));
            }
        });
        start(queryInterval, maxQueryCount, startTime);
    }

    /** Starts the export with the default wait for the composite (every 5 s, at most 20 times). */
    public void start() {
        start(5000, 20, System.currentTimeMillis());
    }

    /** Whether the result is made without the watermark. */
    public void setNoWaterMark(boolean noWaterMark) {
        config.needWatermark = !noWaterMark;
    }

    private void run(String taskId, long queryInterval, int maxQueryCount) {
        ExportTaskListener l = listener;
        List<String> src = config.srcList;
        if (src == null || src.isEmpty() || TextUtils.isEmpty(src.get(0)) || !new File(src.get(0)).isFile()) {
            if (l != null) {
                l.onFailure(CompositeState.FAILURE, "no source file", -1);
            }
            return;
        }
        File in = new File(src.get(0));
        Context context = AppContextHolder.getContext();
        File dir = new File(context.getCacheDir(), "export");
        String name = in.getName();
        int dot = name.lastIndexOf('.');
        File out = new File(dir, taskId + (dot >= 0 ? name.substring(dot) : ""));
        try {
            if (localComposite) {
                copy(in, out, taskId, l);
            } else {
                out = fileMake(taskId, queryInterval, maxQueryCount, l);
            }
        } catch (CloudMakeException e) {
            if (l != null && listener != null) {
                l.onFailure(CompositeState.FAILURE, e.getMessage(), e.code);
            }
            return;
        } catch (Exception e) {
            if (l != null && listener != null) {
                l.onFailure(CompositeState.FAILURE, String.valueOf(e.getMessage()), -2);
            }
            return;
        }
        final String path = out.getAbsolutePath();
        if (l != null && listener != null) {
            // Only a local composite (of model items) has a project; a cloud one ends in its video.
            if (localComposite) {
                l.onProjectReady(() -> path);
            }
            l.onSuccess(new VideoData(path, in.getAbsolutePath()));
        }
    }

    /** A cloud make the backend answered with an error code. */
    private static class CloudMakeException extends IOException {
        final int code;

        CloudMakeException(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /**
     * The cloud make of config.srcList: each file is uploaded to cloud storage, the template is
     * made from their URLs (and config.texts), its result is asked for every queryInterval ms (at
     * most maxQueryCount times, the last one flagged), and the made file is downloaded into the
     * cache. The listener hears 10 once uploaded and 40 with the job's ids once it is made.
     */
    private File fileMake(String taskId, long queryInterval, int maxQueryCount, ExportTaskListener l) throws Exception {
        JSONArray datas = new JSONArray();
        for (String path : config.srcList) {
            CompletableFuture<String> url = new CompletableFuture<>();
            UploadProvider.upload(path, -10001, new IESUploader.Callback() {
                @Override
                public void onProgress(int progress) {
                }

                @Override
                public void onSuccess(String s) {
                    url.complete(s);
                }

                @Override
                public void onFailure(Throwable t) {
                    url.completeExceptionally(t);
                }
            });
            datas.put(new JSONObject().put("url", url.get()));
        }
        if (l != null && listener != null) l.onProgress(10, taskId, taskId);
        JSONObject body = new JSONObject()
                .put("templateCode", config.templateCode)
                .put("templateRule", config.templateRule)
                .put("templateExtend", config.templateExtend)
                .put("lang", config.lang != null ? config.lang : config.language)
                .put("countryCode", config.countryCode != null ? config.countryCode : config.country)
                .put("fileType", config.fileType)
                .put("texts", new JSONArray(config.texts == null ? new ArrayList<String>() : config.texts))
                .put("datas", datas);
        OkHttpClient client = new OkHttpClient();
        JSONObject answer = post(client, "/api/rest/cfc/file/make", body);
        if (!answer.optBoolean("success")) throw new CloudMakeException(answer.optInt("code"), answer.optString("message"));
        String businessId = answer.getJSONObject("data").getString("businessId");
        if (l != null && listener != null) l.onProgress(40, answer.getJSONObject("data").optString("taskId"), businessId);
        for (int n = 1; ; n++) {
            answer = post(client, "/api/rest/cfc/file/queryResult",
                    new JSONObject().put("businessId", businessId).put("lastQuery", n >= maxQueryCount));
            if (answer.optBoolean("success") || answer.optInt("code") != 10902002 || n >= maxQueryCount) break;
            Thread.sleep(queryInterval);
        }
        if (!answer.optBoolean("success")) throw new CloudMakeException(answer.optInt("code"), answer.optString("message"));
        File out = download(client, answer.getJSONObject("data").getString("fileUrl"), taskId);
        if (l != null && listener != null) l.onProgress(100, taskId, businessId);
        return out;
    }

    /** The backend's answer to a JSON post to path. */
    private static JSONObject post(OkHttpClient client, String path, JSONObject body) throws Exception {
        String base = NetRemoteConfigHelper.getInstance().getReleaseBaseUrl().replaceAll("/+$", "");
        Request request = new Request.Builder().url(base + path)
                .post(RequestBody.create(body.toString(), MediaType.get("application/json"))).build();
        try (Response response = client.newCall(request).execute()) {
            return new JSONObject(response.body().string());
        }
    }

    /** Downloads a made file into the cache's export folder, named after the task. */
    private static File download(OkHttpClient client, String url, String taskId) throws IOException {
        File out = new File(new File(AppContextHolder.getContext().getCacheDir(), "export"),
                taskId + url.substring(url.lastIndexOf('.')));
        File dir = out.getParentFile();
        if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute();
             OutputStream os = new FileOutputStream(out)) {
            if (!response.isSuccessful()) throw new IOException("download failed: " + response.code());
            os.write(response.body().bytes());
        }
        return out;
    }

    private void copy(File in, File out, String taskId, ExportTaskListener l) throws IOException {
        File dir = out.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        long total = Math.max(1L, in.length());
        long done = 0;
        int reported = -1;
        byte[] buf = new byte[64 * 1024];
        try (InputStream is = new FileInputStream(in); OutputStream os = new FileOutputStream(out)) {
            int n;
            while ((n = is.read(buf)) > 0) {
                os.write(buf, 0, n);
                done += n;
                int progress = (int) (done * 100 / total);
                if (l != null && listener != null && progress != reported) {
                    reported = progress;
                    l.onProgress(progress, taskId, taskId);
                }
            }
        }
        if (l != null && listener != null && reported < 100) {
            l.onProgress(100, taskId, taskId);
        }
    }
}
