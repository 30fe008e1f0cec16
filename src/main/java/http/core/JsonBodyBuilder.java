package http.core;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonBodyBuilder extends BaseRequestBuilder {
    public JsonBodyBuilder() {
        super(0);
    }

    /**
     * 构造json的body
     *
     * @param apiPath api路径
     * @param content 携带的内容   ，允许为null
     * @throws IllegalArgumentException 当url不合法时抛出该错误
     * @throws JSONException            当content非法时，会抛出该错误
     */
    public static RequestBody buildJsonRequest(String apiPath, JSONObject content) throws IllegalArgumentException, JSONException {
        return buildJsonRequestWithMeta(apiPath, content, null);
    }

    /**
     * 构造json的body
     *
     * @param apiPath api路径
     * @param content 携带的内容   ，允许为null
     * @throws IllegalArgumentException 当url不合法时抛出该错误
     * @throws JSONException            当content非法时，会抛出该错误
     */
    public static RequestBody buildJsonRequestWithMeta(String apiPath, JSONObject content, RequestMeta meta) throws IllegalArgumentException, JSONException {
        // The shared envelope comes from buildCommonBody. content is nested under "content", and a
        // null content leaves that key out.
        JSONObject jsonBody = buildCommonBody(apiPath, "POST", meta);
        if (content != null) {
            // put replaces any "content" field that the envelope already had.
            jsonBody.put("content", content);
        }
        // The body is the envelope serialized to a single JSON string and typed application/json.
        return RequestBody.create(MediaType.get("application/json"),
                jsonBody.toString());
    }

    /**
     * 构造json的body
     *
     * @param apiPath  api路径
     * @param content  携带的内容   ，允许为null
     * @param withUser 未使用
     * @throws IllegalArgumentException 当url不合法时抛出该错误
     * @throws JSONException            当content非法时，会抛出该错误
     * @deprecated 应该使用{@link #buildJsonRequest(String, JSONObject)}
     */
    @Deprecated
    public static RequestBody buildJsonRequestLegacy(String apiPath, JSONObject content, boolean withUser) throws IllegalArgumentException, JSONException {
        // withUser is ignored, so this behaves exactly like buildJsonRequest.
        return buildJsonRequestWithMeta(apiPath, content, null);
    }

    /**
     * 构造不带用户信息的json的body
     *
     * @param apiPath api路径
     * @param content 携带的内容   ，允许为null
     * @throws IllegalArgumentException 当url不合法时抛出该错误
     * @throws JSONException            当content非法时，会抛出该错误
     */
    public static RequestBody buildJsonRequestWithoutUser(String apiPath, JSONObject content) throws IllegalArgumentException, JSONException {
        JSONObject jsonBody = buildCommonBody(apiPath, "POST", null);
        // Any "user" field added by the common envelope is removed before content is attached.
        if (jsonBody.has("user")) {
            jsonBody.remove("user");
        }
        if (content != null) {
            jsonBody.put("content", content);
        }
        return RequestBody.create(MediaType.get("application/json"),
                jsonBody.toString());
    }

}
