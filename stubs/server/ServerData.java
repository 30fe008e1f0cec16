package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Part of the in-process stand-in for the app's backend API server (see AppServer): what the
 * server holds. The fixed part (cipher config, remote configs, ad placements, personal configs,
 * later the template catalogue) comes from server-data.json beside this file; what the app sends
 * (devices, reports) is kept here while the server runs.
 */
public final class ServerData {
    public static final String DATA_FILE = "stubs/server/server-data.json";

    final JsonObject json;
    /** base URL of the running server; "{base}" in held texts stands for it. */
    String baseUrl = "";

    /** registered devices by device id */
    final Map<String, Device> devices = new LinkedHashMap<>();
    /** every report the app posted (device reports, later exposures, events ...) */
    final List<JsonObject> reports = Collections.synchronizedList(new ArrayList<>());
    final AtomicLong nextDuid = new AtomicLong(100001);

    /** A device as the server knows it; written out as the app's DeviceUserInfo. */
    public static final class Device {
        public long duid;
        public String zoneCode;
        public int matchType;
        public String deviceId;
        public long registerDuration;
        public long lastRequestTime;
        public long registerTime;
        public String deviceModel;
        transient boolean deactivated;
        transient JsonObject info = new JsonObject();
    }

    ServerData(JsonObject json) {
        this.json = json;
    }

    static ServerData load() throws Exception {
        return new ServerData(JsonParser.parseString(new String(Files.readAllBytes(locate().toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject());
    }

    /** -Dapp.server.data=path, else stubs/server/server-data.json from the working folder or a parent of it. */
    static File locate() {
        String p = System.getProperty("app.server.data");
        if (p != null && !p.isEmpty()) return new File(p);
        File dir = new File(System.getProperty("user.dir")).getAbsoluteFile();
        while (dir != null) {
            File f = new File(dir, DATA_FILE);
            if (f.isFile()) return f;
            dir = dir.getParentFile();
        }
        throw new IllegalStateException(DATA_FILE + " not found from " + System.getProperty("user.dir"));
    }

    /** A copy of a held element with every "{base}" in its texts replaced by the server's base URL. */
    JsonElement expand(JsonElement e) {
        if (e == null || e.isJsonNull()) return e;
        if (e.isJsonPrimitive()) {
            return e.getAsJsonPrimitive().isString()
                    ? new com.google.gson.JsonPrimitive(e.getAsString().replace("{base}", baseUrl)) : e;
        }
        if (e.isJsonArray()) {
            JsonArray out = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) out.add(expand(x));
            return out;
        }
        JsonObject out = new JsonObject();
        for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) out.add(x.getKey(), expand(x.getValue()));
        return out;
    }

    JsonObject section(String name) {
        JsonElement e = json.get(name);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    JsonArray array(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    /**
     * A rule's "when" holds, for some request values, the list of values it applies to; a rule
     * without "when" applies to every request.
     */
    static boolean matches(JsonObject rule, Map<String, String> sent) {
        JsonElement when = rule.get("when");
        if (when == null || !when.isJsonObject()) return true;
        for (Map.Entry<String, JsonElement> c : when.getAsJsonObject().entrySet()) {
            String value = sent.get(c.getKey());
            boolean any = false;
            JsonElement allowed = c.getValue();
            if (allowed.isJsonArray()) {
                for (JsonElement a : allowed.getAsJsonArray()) {
                    if (same(a, value)) any = true;
                }
            } else {
                any = same(allowed, value);
            }
            if (!any) return false;
        }
        return true;
    }

    private static boolean same(JsonElement allowed, String value) {
        if (value == null || allowed == null || allowed.isJsonNull()) return false;
        String a = allowed.getAsString();
        if (a.equalsIgnoreCase(value)) return true;
        try {
            return Double.parseDouble(a) == Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return false;
        }
    }

    synchronized Device device(String deviceId) {
        return devices.get(deviceId);
    }

    synchronized Device register(String deviceId, String zoneCode, String model, long now) {
        Device d = devices.get(deviceId);
        if (d == null || d.deactivated) {
            d = new Device();
            d.duid = nextDuid.getAndIncrement();
            d.deviceId = deviceId;
            d.registerTime = now;
            d.matchType = 0;
            devices.put(deviceId, d);
        } else {
            d.matchType = 1;
        }
        if (zoneCode != null) d.zoneCode = zoneCode;
        if (model != null) d.deviceModel = model;
        d.lastRequestTime = now;
        d.registerDuration = now - d.registerTime;
        return d;
    }
}
