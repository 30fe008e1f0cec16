package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Part of the in-process stand-in for the app's backend API server (see AppServer): the cloud
 * composite ("cfc") and machine review services of the studio (valmevik/ValmeVikApi,
 * remoteapi/FaceFusionApi, remoteapi/ReviewApi).
 * <ul>
 * <li>A make (file/make, simple/make/async, preMake/make, develop/make, file/out/make) opens a job
 * for the template and the input URLs sent and answers its businessId and taskId.</li>
 * <li>Its query (file/queryResult, simple/make/async/queryResult, preMake/queryResult,
 * file/out/queryResult) moves the job one step on: until it has been asked "steps" times (from
 * "cloud" in server-data.json) it answers "in process" (code 10902002; the face-fusion query answers
 * the job status 1), then the result: a file under /cloud/result/ whose bytes are those of the
 * first input the job was sent (the AI processing is not rebuilt). A query with lastQuery that
 * finds the job unfinished fails it. file/out/cancel/make cancels the job; its query then fails.</li>
 * <li>/api/rest/oss/requestUpload (upload/OssApi) answers where a file is to be uploaded in cloud
 * storage: bucket "bucket" of "cloud" in server-data.json, a key of its own under the file name
 * sent, fresh temporary credentials, and the URL under /cos/ where this server hands the object out
 * again from the storage stand-in's folder (com.tencent.cos.xml.ktx).</li>
 * <li>The machine review passes the pictures whose URLs this server serves (a result or a
 * media picture) and rejects any other.</li>
 * </ul>
 */
final class CloudEndpoints {
    static final String CFC = "/api/rest/cfc/";
    static final String RESULT = "/cloud/result/";
    static final String REVIEW = "/api/rest/review/machine/review";
    static final String REVIEW_QUERY = "/api/rest/review/machine/queryResult";
    static final String UPLOAD = "/api/rest/oss/requestUpload";
    static final String COS = "/cos/";
    static final int IN_PROCESS = 10902002;

    static final class Job {
        final String businessId;
        final String taskId;
        final String input;
        final String templateCode;
        final boolean outer;
        int polls;
        boolean cancelled;

        Job(String businessId, String taskId, String input, String templateCode, boolean outer) {
            this.businessId = businessId;
            this.taskId = taskId;
            this.input = input;
            this.templateCode = templateCode;
            this.outer = outer;
        }
    }

    private final ServerData data;
    private final Map<String, Job> jobs = new ConcurrentHashMap<>();
    private final Map<String, Boolean> reviews = new ConcurrentHashMap<>();
    private final AtomicInteger ids = new AtomicInteger();

    private CloudEndpoints(ServerData data) {
        this.data = data;
    }

    static void register(AppServer server) {
        CloudEndpoints c = new CloudEndpoints(server.data);
        for (String make : new String[]{"file/make", "simple/make/async", "file/preMake/make", "file/develop/make"}) {
            server.route(CFC + make, call -> c.make(call, false));
        }
        server.route(CFC + "file/out/make", call -> c.make(call, true));
        for (String query : new String[]{"file/queryResult", "simple/make/async/queryResult", "file/preMake/queryResult"}) {
            server.route(CFC + query, c::query);
        }
        server.route(CFC + "file/out/queryResult", c::outQuery);
        server.route(CFC + "file/out/cancel/make", c::cancel);
        server.route(REVIEW, c::review);
        server.route(REVIEW_QUERY, c::reviewQuery);
        server.routePrefix(RESULT, c::result);
        server.route(UPLOAD, c::requestUpload);
        server.routePrefix(COS, c::stored);
    }

    private int steps() {
        JsonObject cloud = data.section("cloud");
        return cloud != null && cloud.has("steps") ? cloud.get("steps").getAsInt() : 3;
    }

    /** The first input URL of a make body: datas[].url, urlList[], or a top-level url. */
    private static String input(JsonObject content) {
        for (String key : new String[]{"datas", "urlList", "urls"}) {
            if (content.has(key) && content.get(key).isJsonArray()) {
                for (JsonElement e : content.getAsJsonArray(key)) {
                    String url = e.isJsonObject() ? Call.str(e.getAsJsonObject(), "url") : e.getAsString();
                    if (url != null && !url.isEmpty()) return url;
                }
            }
        }
        return Call.str(content, "url");
    }

    Object make(Call call, boolean outer) throws ApiError {
        String input = input(call.content);
        if (input == null || input.isEmpty()) throw new ApiError(10902001, "no input picture");
        int n = ids.incrementAndGet();
        Job job = new Job("cfc" + n, "task" + n, input, call.param("templateCode", ""), outer);
        jobs.put(job.businessId, job);
        JsonObject out = new JsonObject();
        out.addProperty("businessId", job.businessId);
        out.addProperty("taskId", job.taskId);
        if (outer) out.addProperty("serverEsTimatedProcessTime", steps());
        return out;
    }

    private Job advance(Call call) throws ApiError {
        Job job = jobs.get(call.param("businessId", ""));
        if (job == null) throw new ApiError(10902001, "no such job");
        if (job.cancelled) throw new ApiError(10902009, "job cancelled");
        job.polls++;
        if (job.polls < steps() && "true".equals(call.param("lastQuery"))) {
            job.cancelled = true;
            throw new ApiError(10902009, "job timed out");
        }
        return job;
    }

    private String resultUrl(Job job) {
        String name = job.input.substring(job.input.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return data.baseUrl + RESULT + job.businessId + (dot >= 0 ? name.substring(dot) : ".png");
    }

    Object query(Call call) throws ApiError {
        Job job = advance(call);
        if (job.polls < steps()) throw new ApiError(IN_PROCESS, "in process");
        JsonObject out = new JsonObject();
        out.addProperty("businessId", job.businessId);
        out.addProperty("fileId", job.taskId);
        out.addProperty("fileUrl", resultUrl(job));
        out.addProperty("coverImageUrl", resultUrl(job));
        return out;
    }

    Object outQuery(Call call) throws ApiError {
        Job job = advance(call);
        JsonObject out = new JsonObject();
        out.addProperty("businessId", job.businessId);
        boolean done = job.polls >= steps();
        out.addProperty("jobStatusCode", done ? 7 : 1);
        if (done) {
            JsonObject output = new JsonObject();
            output.addProperty("videoUrl", resultUrl(job));
            out.add("videoFaceFusionOutput", output);
            out.addProperty("videoUrl", resultUrl(job));
        }
        return out;
    }

    Object cancel(Call call) throws ApiError {
        Job job = jobs.get(call.param("businessId", ""));
        if (job == null) throw new ApiError(10902001, "no such job");
        job.cancelled = true;
        return null;
    }

    /** A picture this server serves: one of its results or media pictures. */
    private boolean served(String url) {
        if (url == null || !url.startsWith(data.baseUrl + "/")) return false;
        String path = url.substring(data.baseUrl.length());
        if (path.startsWith(MediaEndpoints.PREFIX)) return true;
        if (path.startsWith(COS)) return storedFile(path) != null;
        if (!path.startsWith(RESULT)) return false;
        String id = path.substring(RESULT.length());
        int dot = id.indexOf('.');
        return jobs.containsKey(dot >= 0 ? id.substring(0, dot) : id);
    }

    Object review(Call call) throws ApiError {
        JsonArray urls = call.content.has("urls") && call.content.get("urls").isJsonArray()
                ? call.content.getAsJsonArray("urls") : new JsonArray();
        if (urls.size() == 0) throw new ApiError(12101001, "nothing to review");
        boolean pass = true;
        for (JsonElement e : urls) pass &= served(e.getAsString());
        String taskId = "review" + ids.incrementAndGet();
        reviews.put(taskId, pass);
        JsonObject out = new JsonObject();
        out.addProperty("taskId", taskId);
        return out;
    }

    Object reviewQuery(Call call) throws ApiError {
        String taskId = call.param("taskId", "");
        Boolean pass = reviews.get(taskId);
        if (pass == null) throw new ApiError(12101002, "no such review");
        JsonObject out = new JsonObject();
        out.addProperty("taskId", taskId);
        out.addProperty("reviewState", pass ? 1 : 2);
        return out;
    }

    /** GET /cloud/result/{businessId}.{ext}: the bytes of the job's first input. */
    Object result(Call call) throws Exception {
        String id = call.path.substring(RESULT.length());
        int dot = id.indexOf('.');
        Job job = jobs.get(dot >= 0 ? id.substring(0, dot) : id);
        if (job == null || job.polls < steps()) return notFound("no such result: " + call.path);
        okhttp3.Request request = new okhttp3.Request.Builder().url(job.input).build();
        try (okhttp3.Response response = new okhttp3.OkHttpClient().newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return notFound("input not found: " + job.input);
            }
            String type = response.header("Content-Type", "application/octet-stream");
            return new RawAnswer(type, response.body().bytes());
        }
    }

    Object requestUpload(Call call) throws ApiError {
        String fileName = call.param("fileName", "");
        if (fileName.isEmpty() || fileName.contains("/")) throw new ApiError(10901001, "bad file name");
        String bucket = data.section("cloud").has("bucket") ? data.section("cloud").get("bucket").getAsString() : "uploads";
        int n = ids.incrementAndGet();
        String key = "scene" + call.intParam("dirSceneType", 0) + "/" + n + "/" + fileName;
        JsonObject out = new JsonObject();
        out.addProperty("region", "local");
        out.addProperty("bucket", bucket);
        out.addProperty("filePath", key);
        out.addProperty("accessKey", "AK" + n + Long.toHexString(System.nanoTime()));
        out.addProperty("accessSecret", Long.toHexString(Double.doubleToLongBits(Math.random())));
        out.addProperty("securityToken", "token" + n);
        out.addProperty("accessUrl", data.baseUrl + COS + bucket + "/" + key);
        return out;
    }

    /** The stored object a /cos/{bucket}/{key} path names, or null. */
    private static java.io.File storedFile(String path) {
        String rest = path.substring(COS.length());
        if (rest.contains("..")) return null;
        java.io.File file = new java.io.File(com.tencent.cos.xml.ktx.COSKtxKt.cosStorageDir(), rest);
        return file.isFile() ? file : null;
    }

    /** GET /cos/{bucket}/{key}: an object uploaded to the storage stand-in. */
    Object stored(Call call) throws Exception {
        java.io.File file = storedFile(call.path);
        if (file == null) return notFound("no such object: " + call.path);
        String type = java.net.URLConnection.guessContentTypeFromName(file.getName());
        return new RawAnswer(type == null ? "application/octet-stream" : type, java.nio.file.Files.readAllBytes(file.toPath()));
    }

    /** A file that is not there (or refused): HTTP 404, as FileEndpoints answers, so no error body is taken for the file. */
    private static RawAnswer notFound(String message) {
        return new RawAnswer(404, "text/plain; charset=utf-8", message.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }
}
