package http.core;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Builds the query parameters of a GET API request: the common envelope fields (see
 * BaseRequestBuilder; the "user" object only when withUser) with the caller's JSON as text under
 * "content".
 */
public class RequestBuilder2 {

    private RequestBuilder2() {
    }

    public static Map<String, Object> buildQueryMap(String apiPath, JSONObject content, boolean withUser)
            throws IllegalArgumentException, JSONException {
        JSONObject common = BaseRequestBuilder.buildCommonBody(apiPath, "GET", null);
        if (!withUser) {
            common.remove("user");
        }
        Map<String, Object> query = new HashMap<>();
        for (Iterator<String> it = common.keys(); it.hasNext(); ) {
            String key = it.next();
            query.put(key, String.valueOf(common.get(key)));
        }
        if (content != null) {
            query.put("content", content.toString());
        }
        return query;
    }

    public static Map<String, Object> buildRequestBody(String apiPath, JSONObject content, boolean withUser)
            throws IllegalArgumentException, JSONException {
        return buildQueryMap(apiPath, content, withUser);
    }
}
