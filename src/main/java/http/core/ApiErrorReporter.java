package http.core;

import android.text.TextUtils;

import config.ClientConfig;

import java.util.HashMap;

import okhttp3.HttpUrl;

/**
 * Forwards API failures as key-value events to the listener in the client config, gathering url,
 * body, type and exception message into one map.
 */
public class ApiErrorReporter {
    public static final String TAG = "DEV_AES_API_Error";

    public static void reportError(HttpUrl request, String type, Exception e) {
        reportErrorWithBody(request, type, "", e);
    }

    public static void reportErrorWithBody(HttpUrl request, String type, String bodyStr, Exception e) {
        ClientConfig clientConfig = HttpCoreFacade.getClientConfig();
        // Before init, or when no listener is configured, errors are dropped without any event.
        if (clientConfig == null || clientConfig.eventListener == null) {
            return;
        }
        HashMap<String, String> paramMap = new HashMap<>();
        if (request != null) {
            paramMap.put("url", request.toString());
        }
        // Null or empty bodies are left out, so the "" passed by reportError adds no bodyStr
        // entry.
        if (!TextUtils.isEmpty(bodyStr)) {
            paramMap.put("bodyStr", bodyStr);
        }
        paramMap.put("type", type);
        if (e != null) {
            paramMap.put("errorMsg", e.getMessage());
        }
        clientConfig.eventListener.onKVEvent(TAG, paramMap);
    }
}
