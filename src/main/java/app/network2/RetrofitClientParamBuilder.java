/*
 * Builds the common form fields that go with each outgoing API request. addCommonParams stores the
 * given config and strips the configured base URL from the request URL to get the method path. It
 * then adds client info, locale fields, app key, product id and timestamp, the request body as a
 * content string, a signature over method, content and timestamp, and the user, token and device
 * ids. Token and device id are recovered from preferences when the config lacks them. Outside test
 * mode the fields use one-letter names; in test mode they use full words and skip the locale
 * fields.
 */
package app.network2;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;

import okio.Buffer;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.PreferenceUtils;

import netutil.ClientInfoUtil;
import netutil.SignUtil;

import network.ErrorCallback;

public class RetrofitClientParamBuilder {
    public NetRemoteConfigHelper clientConfig;

    /**
     * Holder idiom: INSTANCE is created when InstanceHolder is first touched, which the JVM does
     * once and thread-safely; both getInstance methods return it.
     */
    public static class InstanceHolder {

        public static RetrofitClientParamBuilder INSTANCE = new RetrofitClientParamBuilder();

        public static RetrofitClientParamBuilder getInstance() {
            return InstanceHolder.INSTANCE;
        }
    }

    public static final String TAG = "RetrofitClientParamBuilder";

    /**
     * One-letter field names used outside test mode; the full-word names further down are their
     * test-mode counterparts.
     */
    public final String PARAM_METHOD_SHORT = "a";
    public final String PARAM_KEY_2 = "b";
    public final String PARAM_APP_KEY_SHORT = "c";
    public final String PARAM_KEY_4 = "d";

    public final String PARAM_DEVICE_SHORT = "e";
    public final String PARAM_USER_SHORT = "f";
    public final String PARAM_KEY_7 = "g";
    public final String PARAM_TOKEN_SHORT = "h";

    public final String PARAM_CONTENT_SHORT = "i";
    public final String PARAM_SIGN_SHORT = "j";
    public final String PARAM_KEY_11 = "k";
    public final String PARAM_TIMESTAMP_SHORT = "l";

    public final String PARAM_PRODUCT_ID_SHORT = "m";
    public final String PARAM_CLIENT_INFO_SHORT = "n";

    /**
     * Despite their names, these go into the form body as fields, not as HTTP headers.
     */
    public final String HEADER_MODULE = "X-MODULE";
    public final String HEADER_LANGUAGE = "X-LANGUAGE";
    public final String HEADER_COMMUNITY = "X-COMMUNITY";

    public static RetrofitClientParamBuilder getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public ErrorCallback callback;
    public boolean flag = false;

    public void setCallback(ErrorCallback callback) {

        this.callback = callback;
    }

    public FormBody.Builder addCommonParams(NetRemoteConfigHelper clientConfig, Request origin)
            throws UnsupportedEncodingException {
        clientConfig.getLogger().e(TAG, "---- start addCommonParams , this = " + this.hashCode() + " , clientConfig = "
                + clientConfig.hashCode());
        // Must be assigned before splitByBaseUrl, which reads it; every call replaces it on the
        // shared instance.
        this.clientConfig = clientConfig;
        Map<String, Object> map = new HashMap<>();
        RequestBody body = origin.body();

        FormBody.Builder formBodyBuilder = new FormBody.Builder();

        String[] contentSet = splitByBaseUrl(origin.url().toString());

        formBodyBuilder.add(PARAM_CLIENT_INFO_SHORT, ClientInfoUtil.getClientInfo(clientConfig.getContext()));
        String method = "test";
        // With a match, element 1 is the part after the base URL, e.g. the base followed by
        // user/info splits into an empty string and user/info. With no match the array has one
        // element and the method stays test.
        if (contentSet.length > 1) {
            method = contentSet[1];
        }
        if (!clientConfig.isTestMode()) {
            if (clientConfig.getAppInfo() != null) {
                formBodyBuilder.add(HEADER_MODULE, clientConfig.getAppInfo().getStringForHttpHeader());
            }

            // Language value: the system_select_community preference if present, otherwise
            // system_language, defaulting to en.
            formBodyBuilder.add(HEADER_LANGUAGE, PreferenceUtils.getPreferences("system_select_community")
                    .getString("system_select_community", null) == null ? PreferenceUtils.getPreferences("system_language").getString
                    ("system_language", "en") : PreferenceUtils.getPreferences("system_select_community")
                    .getString("system_select_community", null));
            if (!TextUtils.isEmpty(clientConfig.getChannel())) {
                formBodyBuilder.add(HEADER_COMMUNITY, clientConfig.getChannel());
            } else {
                // Without a channel, a configured language from this list is sent as the
                // community, e.g. ta stays ta while en becomes hi.
                String[] languages = {"bn", "gu", "hi", "kn", "ml", "mr", "pa", "ta", "te"};
                if (Arrays.asList(languages).contains(clientConfig.getLanguage())) {
                    formBodyBuilder.add(HEADER_COMMUNITY, clientConfig.getLanguage());
                } else {
                    formBodyBuilder.add(HEADER_COMMUNITY, "hi");
                }
            }
        }

        // The same timestamp is both sent and signed, so the two always agree.
        String timestamp = String.valueOf(System.currentTimeMillis());
        if (!clientConfig.isTestMode()) {
            formBodyBuilder.add(PARAM_METHOD_SHORT, method);
            formBodyBuilder.add(PARAM_APP_KEY_SHORT, clientConfig.getSecretKey());
            formBodyBuilder.add(PARAM_PRODUCT_ID_SHORT, String.valueOf(clientConfig.getAppId()));
            formBodyBuilder.add(PARAM_TIMESTAMP_SHORT, timestamp);
        } else {
            formBodyBuilder.add(PARAM_METHOD, method);
            formBodyBuilder.add(PARAM_APP_KEY, clientConfig.getSecretKey());
            formBodyBuilder.add(PARAM_PRODUCT_ID, String.valueOf(clientConfig.getAppId()));
            formBodyBuilder.add(PARAM_TIMESTAMP, timestamp);
        }

        // form bodies are sent as JSON of their fields, other bodies as their raw text
        String content = "{}";
        // Field values go into a HashMap, so a repeated name keeps only its last value. Gson's
        // HTML escaping is off so that characters such as < and = stay literal in the signed
        // content.
        if (body instanceof FormBody && origin.body() != null) {
            for (int idx = 0; idx < ((FormBody) origin.body()).size(); idx++) {
                map.put(((FormBody) origin.body()).name(idx), ((FormBody) origin.body()).value(idx));
            }
            Gson gson = new GsonBuilder().disableHtmlEscaping().create();
            content = gson.toJson(map);
        } else if (body != null) {
            // Any other body is read as UTF-8 text; if writing fails, the content stays {}, as it
            // does for a missing body.
            final Buffer buffer = new Buffer();
            try {
                origin.body().writeTo(buffer);
                content = buffer.readUtf8();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (clientConfig.isTestMode()) {
            // In test mode an empty body, which yields {} of length 2, adds no content field, but
            // {} is still signed.
            if (!TextUtils.isEmpty(content) && content.length() > 2) {
                formBodyBuilder.add(PARAM_CONTENT, content);
            }
        } else {
            formBodyBuilder.add(PARAM_CONTENT_SHORT, content);
        }

        StringBuilder strBuilder = new StringBuilder();
        // The signed string is POST, method, content, timestamp and the encoded secret joined with
        // no separators, e.g. method user/info, content {} and timestamp 123 give
        // POSTuser/info{}123 followed by the encoded secret.
        strBuilder.append("POST").append(method).append(content).append(timestamp);
        if (clientConfig.getEncodedSecret() != null) {
            strBuilder.append(clientConfig.getEncodedSecret());
        } else {
            strBuilder.append("");
        }

        String sign = SignUtil.sign(strBuilder.toString());
        // put sign
        if (!clientConfig.isTestMode()) {
            formBodyBuilder.add(PARAM_SIGN_SHORT, sign);
        } else {
            formBodyBuilder.add(PARAM_SIGN, sign);
        }
        clientConfig.getLogger().d("OkHttp", "paramsToSign = " + strBuilder.toString());

        if (!TextUtils.isEmpty(clientConfig.getUserId())) {
            if (!clientConfig.isTestMode()) {
                formBodyBuilder.add(PARAM_USER_SHORT, clientConfig.getUserId());
            } else {
                formBodyBuilder.add(PARAM_USER, clientConfig.getUserId());
            }

        }
        // An empty token is refilled from the m_user_token preference only when a user id exists,
        // and is written back to the config; the token field is added only if the result is
        // non-empty.
        if (TextUtils.isEmpty(clientConfig.getUserToken())) {
            if (!TextUtils.isEmpty(clientConfig.getUserId())) {

                clientConfig.getLogger().e(TAG, "---- userToken is null, but userId is not null");
                String tokenFromSharePreference = PreferenceUtils.getPreferences("m_user_token").getString
                        ("m_user_token", "");
                clientConfig.getLogger().e(TAG, "---- get token from SharePreferenceUtils : "
                        + (TextUtils.isEmpty(tokenFromSharePreference) ? "" : "***"));
                clientConfig.setUserToken(tokenFromSharePreference);
            }
        }
        if (!TextUtils.isEmpty(clientConfig.getUserToken())) {
            if (!clientConfig.isTestMode()) {
                formBodyBuilder.add(PARAM_TOKEN_SHORT, clientConfig.getUserToken());
            } else {
                formBodyBuilder.add(PARAM_TOKEN, clientConfig.getUserToken());
            }
        }

        String deviceId = clientConfig.getDeviceId();
        // The device id falls back to the device_id preference whether or not a user id exists; an
        // empty result is still stored back, and no device field is sent.
        if (TextUtils.isEmpty(deviceId)) {
            clientConfig.getLogger().e(TAG, "---- deviceId is null -----");
            deviceId = PreferenceUtils.getPreferences("device_id").getString("device_id", "");
            clientConfig.getLogger().e(TAG, "---- get deviceId from SharePreferenceUtils : " + deviceId);
            clientConfig.setDeviceId(deviceId);
        }
        if (!TextUtils.isEmpty(deviceId)) {
            if (!clientConfig.isTestMode()) {
                formBodyBuilder.add(PARAM_DEVICE_SHORT, deviceId);
            } else {
                formBodyBuilder.add(PARAM_DEVICE, deviceId);
            }
        }

        StringBuilder logBuilder = new StringBuilder();
        FormBody build = formBodyBuilder.build();
        JSONObject retObj = new JSONObject();
        try {
            // The log lists every field, with the token value replaced by ***.
            for (int idx = 0; idx < build.size(); idx++) {
                String name = build.name(idx);
                // the user token is masked in the log
                boolean isToken = PARAM_TOKEN_SHORT.equals(name) || PARAM_TOKEN.equals(name);
                logBuilder.append(name).append(" = ").append(isToken ? "***" : build.value(idx)).append("\n");
                retObj.put(build.name(idx), build.value(idx));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        clientConfig.getLogger().d("OkHttp", logBuilder.toString());

        // Returns the builder rather than a built body, so the caller can still add fields before
        // building.
        return formBodyBuilder;
    }

    public final String PARAM_USER = "user";
    public final String PARAM_DEVICE = "device";

    public final String PARAM_APP_KEY = "appKey";

    public final String PARAM_PRODUCT_ID = "productId";

    public final String PARAM_METHOD = "method";

    public final String PARAM_SIGN = "sign";

    public final String PARAM_TIMESTAMP = "timestamp";

    public final String PARAM_CONTENT = "content";

    public final String PARAM_TOKEN = "token";

    /**
     * String.split treats the URL as a regular expression, so a character like . matches any
     * character. Trailing empty parts are dropped but a leading empty part is kept, which gives
     * the two-element result used above.
     */
    public final String[] splitByBaseUrl(String origin) {
        boolean isSecureMode = clientConfig.isSecureMode();

        String[] contentSet;
        // Storage URLs take priority; otherwise secureMode picks the release or debug base URL,
        // and then the matching CDN URL when the first split finds no match.
        if (clientConfig.getStorage() != null) {
            contentSet = origin.split(clientConfig.getStorage().primaryUrl);
            if (contentSet.length <= 1) {
                contentSet = origin.split(clientConfig.getStorage().secondaryUrl);
            }
        } else {
            contentSet = origin.split(isSecureMode ? clientConfig.getReleaseBaseUrl()
                    : clientConfig.getDebugBaseUrl());
            if (contentSet.length <= 1) {
                contentSet = origin.split(isSecureMode ? clientConfig.getReleaseCdnUrl() : clientConfig.getDebugCdnUrl());
            }
        }
        return contentSet;
    }

}
