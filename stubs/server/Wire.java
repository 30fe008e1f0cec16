package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Part of the in-process stand-in for the app's backend API server (see AppServer): the server
 * side of the encoding that the app's own code writes and reads.
 * <ul>
 * <li>app/network/transform (RequestTransformBase, SignedPostInterceptor,
 * EncryptingRequestBodyTransformer): header x-transform-version "1" = the body is the AES-GCM
 * cipher text of the original body; "2" = the body is the AES-GCM cipher text of
 * {"method","query","headers","body": Base64 of the original body}.</li>
 * <li>app/crypto (RequestEncryptInterceptor, ResponseDecryptInterceptor, AesGcmManager): with
 * x-req-format: encoding the body is Base64 of AES-GCM(text) under the shared cipher config
 * (key "pwd", 96-bit "iv", 128-bit tag); such a request is answered the same way, flagged by
 * x-resp-format: encoding.</li>
 * <li>app/network2/RetrofitClientParamBuilder: a signed form whose fields are a (path), c (app
 * key), m (product id), l (timestamp), i (content), j (sign), f (user), h (token), e (device),
 * n (client info) and X-MODULE / X-LANGUAGE / X-COMMUNITY, or their descriptive names in test mode;
 * j = netutil.SignUtil.sign("POST" + a + i + l + URL-safe Base64 of c).</li>
 * <li>http/core/JsonBodyBuilder + BaseRequestBuilder: the content is the JSON envelope of common
 * fields with the caller's JSON under "content"; for GET (http/core/RequestBuilder2) the same
 * fields are query parameters and "content" is the JSON text.</li>
 * <li>Answers: {"success","code","message","data"} as the app's MiddleBaseDataWrapper and
 * BaseResponse read them.</li>
 * </ul>
 */
public final class Wire {
    public static final String HEADER_REQ_FORMAT = "x-req-format";
    public static final String HEADER_RESP_FORMAT = "x-resp-format";
    public static final String FORMAT_ENCODING = "encoding";
    public static final String HEADER_TRANSFORM_VERSION = "x-transform-version";

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    /** Signed-form field names in normal mode, by their test-mode (descriptive) names. */
    static final String[][] FIELD_NAMES = {
            {"a", "method"}, {"c", "appKey"}, {"m", "productId"}, {"l", "timestamp"},
            {"i", "content"}, {"j", "sign"}, {"f", "user"}, {"h", "token"}, {"e", "device"},
            {"n", "clientInfo"}};

    final String algorithm, transformation, password, iv;

    Wire(JsonObject cipher) {
        algorithm = cipher.get("a").getAsString();
        transformation = cipher.get("tf").getAsString();
        password = cipher.get("pwd").getAsString();
        iv = cipher.get("iv").getAsString();
    }

    /** Takes the transport layers off a request. */
    Call decode(String path, String httpMethod, Map<String, List<String>> headers, String rawQuery,
                byte[] body) throws Exception {
        Call call = new Call();
        call.path = path;
        call.method = httpMethod;
        call.headers = headers;
        call.query = parseQuery(rawQuery);

        String transform = call.header(HEADER_TRANSFORM_VERSION);
        if ("1".equals(transform)) {
            body = gcm(Cipher.DECRYPT_MODE, body);
        } else if ("2".equals(transform)) {
            JsonObject inner = JsonParser.parseString(new String(gcm(Cipher.DECRYPT_MODE, body),
                    StandardCharsets.UTF_8)).getAsJsonObject();
            call.method = inner.get("method").getAsString();
            String q = Call.str(inner, "query");
            if (q != null) call.query.putAll(parseQuery(q));
            String b = Call.str(inner, "body");
            body = b == null ? new byte[0] : Base64.getDecoder().decode(b);
        }

        String text = new String(body, StandardCharsets.UTF_8);
        if (FORMAT_ENCODING.equals(call.header(HEADER_REQ_FORMAT)) && !text.isEmpty()) {
            text = new String(gcm(Cipher.DECRYPT_MODE, Base64.getMimeDecoder().decode(text)), StandardCharsets.UTF_8);
            call.encrypted = true;
        }
        call.bodyText = text;

        String contentType = call.header("Content-Type");
        String envelopeText = text;
        if ((contentType != null && contentType.startsWith("application/x-www-form-urlencoded"))
                || (!text.isEmpty() && !text.trim().startsWith("{") && !text.trim().startsWith("["))) {
            call.fields = parseForm(text);
            verifySign(call);
            envelopeText = call.fields.get("content");
        }
        if ((envelopeText == null || envelopeText.isEmpty()) && call.query.containsKey("content")) {
            // a GET request of http/core/RequestBuilder2: envelope fields and "content" in the query
            call.envelope = new JsonObject();
            for (Map.Entry<String, String> q : call.query.entrySet()) {
                if (!"content".equals(q.getKey())) call.envelope.addProperty(q.getKey(), q.getValue());
            }
            JsonElement content = JsonParser.parseString(call.query.get("content"));
            call.envelope.add("content", content);
            call.content = content.isJsonObject() ? content.getAsJsonObject() : new JsonObject();
        } else if (envelopeText != null && envelopeText.trim().startsWith("{")) {
            call.envelope = JsonParser.parseString(envelopeText).getAsJsonObject();
            JsonElement content = call.envelope.get("content");
            call.content = content != null && content.isJsonObject() ? content.getAsJsonObject() : call.envelope;
        }
        return call;
    }

    /** Checks the signature the app's RetrofitClientParamBuilder put on a form. */
    static void verifySign(Call call) throws Exception {
        Map<String, String> f = call.fields;
        String sign = f.get("sign");
        if (sign == null) return;
        String method = f.get("method");
        if (method == null || !(method.equals(call.path) || method.startsWith(call.path + "?"))) {
            throw new ApiError(1003, "signed method " + method + " does not match " + call.path);
        }
        String appKey = f.get("appKey") == null ? "" : f.get("appKey");
        String secret = Base64.getUrlEncoder().encodeToString(appKey.getBytes(StandardCharsets.UTF_8));
        String expected = sign("POST" + method + nz(f.get("content")) + nz(f.get("timestamp")) + secret);
        if (!expected.equalsIgnoreCase(sign)) {
            throw new ApiError(1002, "sign mismatch");
        }
        call.signed = true;
    }

    /** The same digest as netutil.SignUtil: SHA-256 of the UTF-8 text, lower-case hex. */
    public static String sign(String text) throws Exception {
        byte[] d = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        for (byte b : d) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    /** The answer envelope, AES-GCM wrapped (Base64 text) when the request was. */
    byte[] encode(Call call, JsonObject envelope) throws Exception {
        String text = GSON.toJson(envelope);
        if (call != null && call.encrypted) {
            text = Base64.getEncoder().encodeToString(gcm(Cipher.ENCRYPT_MODE, text.getBytes(StandardCharsets.UTF_8)));
        }
        return text.getBytes(StandardCharsets.UTF_8);
    }

    static JsonObject envelope(boolean success, int code, String message, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("success", success);
        o.addProperty("code", code);
        o.addProperty("message", message);
        o.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        return o;
    }

    byte[] gcm(int mode, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance(transformation);
        cipher.init(mode, new SecretKeySpec(password.getBytes(StandardCharsets.UTF_8), algorithm),
                new GCMParameterSpec(128, iv.getBytes(StandardCharsets.UTF_8)));
        return cipher.doFinal(data);
    }

    static Map<String, String> parseForm(String text) throws Exception {
        Map<String, String> raw = parseQuery(text);
        Map<String, String> out = new LinkedHashMap<>();
        for (Map.Entry<String, String> e : raw.entrySet()) {
            String name = e.getKey();
            for (String[] pair : FIELD_NAMES) {
                if (pair[0].equals(name)) name = pair[1];
            }
            out.put(name, e.getValue());
        }
        return out;
    }

    static Map<String, String> parseQuery(String q) {
        Map<String, String> out = new LinkedHashMap<>();
        if (q == null || q.isEmpty()) return out;
        for (String part : q.split("&")) {
            if (part.isEmpty()) continue;
            int eq = part.indexOf('=');
            String k = eq < 0 ? part : part.substring(0, eq);
            String v = eq < 0 ? "" : part.substring(eq + 1);
            out.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return out;
    }

    static List<String> list(String... values) {
        List<String> l = new ArrayList<>();
        for (String v : values) l.add(v);
        return l;
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }
}
