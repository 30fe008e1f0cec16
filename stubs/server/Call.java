package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

/**
 * Part of the in-process stand-in for the app's backend API server (see AppServer): one decoded
 * request as the server's handlers see it, after the transport layers (transform wrapper, AES-GCM,
 * signed form fields) have been taken off by Wire.
 */
public final class Call {
    /** URL path, e.g. /api/rest/support/efficacy/v2/queryEfficacy */
    public String path;
    /** HTTP method the app meant (the one inside a transform wrapper, when there is one). */
    public String method;
    public Map<String, List<String>> headers;
    /** query parameters of the URL (GET endpoints). */
    public Map<String, String> query;
    /** the signed form fields, by their descriptive names (method, appKey, productId, ...); empty for a bare JSON body. */
    public Map<String, String> fields;
    /** the JSON envelope the app's JsonBodyBuilder wrote (common fields plus "content"); empty when the body was no JSON object. */
    public JsonObject envelope = new JsonObject();
    /** the envelope's "content", or the bare body when it had no envelope; never null. */
    public JsonObject content = new JsonObject();
    /** raw body text after the transport layers. */
    public String bodyText = "";
    /** true when the request came AES-GCM wrapped (x-req-format: encoding); the answer is wrapped the same way. */
    public boolean encrypted;
    /** true when the request carried a signature and it matched. */
    public boolean signed;

    public String header(String name) {
        if (headers == null) return null;
        for (Map.Entry<String, List<String>> e : headers.entrySet()) {
            if (e.getKey() != null && e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty()) {
                return e.getValue().get(0);
            }
        }
        return null;
    }

    /** A value the app sent: content first, then the envelope, then the signed fields, then the query. */
    public String param(String name) {
        String v = str(content, name);
        if (v == null) v = str(envelope, name);
        if (v == null && fields != null) v = fields.get(name);
        if (v == null && query != null) v = query.get(name);
        return v;
    }

    public String param(String name, String def) {
        String v = param(name);
        return v == null || v.isEmpty() ? def : v;
    }

    public int intParam(String name, int def) {
        String v = param(name);
        if (v == null || v.isEmpty()) return def;
        try {
            return (int) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public long longParam(String name, long def) {
        String v = param(name);
        if (v == null || v.isEmpty()) return def;
        try {
            return (long) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The device the request came from: the signed field, the envelope, or the content. */
    public String deviceId() {
        String v = fields == null ? null : fields.get("device");
        if (v == null || v.isEmpty()) v = str(envelope, "deviceId");
        if (v == null || v.isEmpty()) v = str(content, "deviceId");
        return v == null ? "" : v;
    }

    public String userId() {
        String v = fields == null ? null : fields.get("user");
        if ((v == null || v.isEmpty()) && envelope.has("user") && envelope.get("user").isJsonObject()) {
            v = str(envelope.getAsJsonObject("user"), "userId");
        }
        return v == null ? "" : v;
    }

    public String language() {
        String v = str(content, "lang");
        if (v == null || v.isEmpty()) v = str(envelope, "lang");
        if ((v == null || v.isEmpty()) && fields != null) v = fields.get("X-LANGUAGE");
        return v == null || v.isEmpty() ? "en" : v;
    }

    static String str(JsonObject o, String name) {
        if (o == null || !o.has(name)) return null;
        JsonElement e = o.get(name);
        if (e == null || e.isJsonNull()) return null;
        if (e.isJsonPrimitive()) return e.getAsString();
        return e.toString();
    }
}
