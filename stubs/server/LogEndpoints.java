package server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the in-process stand-in for the app's backend API server (see AppServer): the app's log
 * uploads.
 * <ul>
 * <li>/api/rest/support/log/upload (setting/LogUploadServiceImpl): keeps the day's log sent with its
 * tag and the sending device; answers its logId and size. An empty log is refused (code 400).</li>
 * </ul>
 */
public final class LogEndpoints {
    static final String UPLOAD = "/api/rest/support/log/upload";
    private static final List<JsonObject> LOGS = new ArrayList<>();

    private LogEndpoints() {
    }

    static void register(AppServer server) {
        server.route(UPLOAD, call -> {
            String content = call.param("content", "");
            if (content.isEmpty()) throw new ApiError(400, "content is required");
            JsonObject log = new JsonObject();
            log.addProperty("deviceId", call.deviceId());
            log.addProperty("tag", call.param("tag", ""));
            log.addProperty("day", call.param("day", ""));
            log.addProperty("content", content);
            JsonObject out = new JsonObject();
            synchronized (LOGS) {
                LOGS.add(log);
                out.addProperty("logId", LOGS.size());
            }
            out.addProperty("size", content.length());
            return out;
        });
    }

    /** The logs received so far, oldest first (copies). */
    public static List<JsonObject> logs() {
        List<JsonObject> out = new ArrayList<>();
        synchronized (LOGS) {
            for (JsonObject o : LOGS) out.add(o.deepCopy());
        }
        return out;
    }
}
