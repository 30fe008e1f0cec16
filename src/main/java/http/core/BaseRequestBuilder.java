package http.core;

import android.text.TextUtils;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import app.network2.NetRemoteConfigHelper;

/**
 * Builds the common JSON envelope of an API request: the path and method, product id, app key,
 * device, language, user (when signed in), a timestamp and the request meta, taken from
 * NetRemoteConfigHelper. JsonBodyBuilder puts the caller's JSON under "content".
 */
public class BaseRequestBuilder {

    public BaseRequestBuilder(int flags) {
    }

    /**
     * @throws IllegalArgumentException when apiPath is empty; a path without its leading "/" (as
     *                                  the composite API names them) is taken from the root
     */
    public static JSONObject buildCommonBody(String apiPath, String method, RequestMeta meta)
            throws IllegalArgumentException, JSONException {
        if (TextUtils.isEmpty(apiPath)) {
            throw new IllegalArgumentException("illegal apiPath: " + apiPath);
        }
        if (!apiPath.startsWith("/")) {
            apiPath = "/" + apiPath;
        }
        NetRemoteConfigHelper config = NetRemoteConfigHelper.getInstance();
        JSONObject body = new JSONObject();
        body.put("apiPath", apiPath);
        body.put("method", method);
        body.put("productId", config.getAppId());
        if (!TextUtils.isEmpty(config.getSecretKey())) {
            body.put("appKey", config.getSecretKey());
        }
        if (!TextUtils.isEmpty(config.getDeviceId())) {
            body.put("deviceId", config.getDeviceId());
        }
        body.put("lang", config.getLanguage());
        if (!TextUtils.isEmpty(config.getUserId())) {
            JSONObject user = new JSONObject();
            user.put("userId", config.getUserId());
            if (!TextUtils.isEmpty(config.getUserToken())) {
                user.put("token", config.getUserToken());
            }
            body.put("user", user);
        }
        body.put("timestamp", System.currentTimeMillis());
        if (meta != null) {
            JSONObject metaJson = new JSONObject();
            metaJson.put("tag", meta.tag);
            metaJson.put("value", meta.value);
            metaJson.put("retryable", meta.retryable);
            if (meta.expireTime != null) {
                metaJson.put("expireTime", meta.expireTime);
            }
            body.put("meta", metaJson);
        }
        return body;
    }

    /**
     * The common envelope alone, for callers that add "content" themselves.
     */
    public static JSONObject build(String apiPath, String method, RequestMeta meta)
            throws IllegalArgumentException, JSONException {
        return buildCommonBody(apiPath, method, meta);
    }

    /**
     * The JSON POST body for apiPath: the common envelope with content under "content".
     */
    public static RequestBody buildRequestBody(String apiPath, JSONObject content, RequestMeta meta)
            throws IllegalArgumentException, JSONException {
        return JsonBodyBuilder.buildJsonRequestWithMeta(apiPath, content, meta);
    }
}
