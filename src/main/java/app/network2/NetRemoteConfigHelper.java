/*
 * Process-wide holder of the network settings that the request-building code reads: base URLs for
 * debug and release routing, media, stat and CDN addresses, user and device identity, app id,
 * language, the signing secret and mode flags. It is reached through a lazily created singleton
 * and filled by chained setters that return the same instance. Getters hand values back unchanged,
 * except the logger and the encoded secret, which are created on first use.
 * RetrofitClientParamBuilder reads it for each request and may write back a user token or device
 * id that it recovers from preferences.
 */
package app.network2;

import android.content.Context;
import android.util.Base64;

import monitor.KvEventListener;

import okhttp3.OkHttpClient;

import network.HttpHeaderSource;

import api.BaseApi;
import api.NetEvents;
import api.NetLogger;

import route.RouteUrls;

public class NetRemoteConfigHelper {

    //region Constants
    public static final String TAG = "NetRemoteConfigHelper";

    /**
     * Fixed endpoints that seed the default URL fields below; setters can replace those fields at
     * any time.
     */
    public static final String API_IND_URL = "https://api-ind.service.example";
    public static final String MEDIA_IND_URL = "https://medi-ind.service.example";
    public static final String MEDIA_IND_URL_2 = "https://medi-ind.service.example";
    public static final String MEDIA_IND_URL_3 = "https://medi-ind.service.example";
    public static final String MEDIA_IND_URL_4 = "https://medi-ind.service.example";
    public static final String UB_IND_URL    = "https://ub-ind.service.example";

    public static final String AM_SGP_URL = "https://am-sgp.service.example";
    public static final String MAST_QA_URL = "http://main-qa.staging.example";
    public static final String API_IND_RSNET_URL = "https://api-ind-rsnet.service.example";
    public static final String MEDIA_QA_SH_URL = "http://medi-qa-sh.staging.example";
    public static final String API_IND_RSNET_URL_2 = "https://api-ind-rsnet.service.example";
    public static final String FEEDBACK_URL = "https://feedback.service.example";
    public static final String TF_IND_URL = "http://api-tf-ind.mirror.example/";
    public static final String API_SGP_URL = "https://api-sgp.service.example";
    //endregion

    //region Singleton
    public volatile static NetRemoteConfigHelper instance;

    /**
     * Double-checked locking: the volatile field makes a fully constructed instance visible to
     * other threads, and the second null check inside the lock keeps two racing callers from
     * creating two instances.
     */
    public static NetRemoteConfigHelper getInstance() {
        if (instance == null) {
            synchronized (NetRemoteConfigHelper.class) {
                if (instance == null) {
                    instance = new NetRemoteConfigHelper();
                }
            }
        }

        return instance;
    }
    //endregion


    //region Variables
    public OkHttpClient httpClient;
    /**
     * Left null until setLogger; getLogger then supplies a default, so code that logs never sees
     * null.
     */
    public NetLogger logger;
    public NetEvents.Listener listener;
    public BaseApi.RequestInterceptor interceptor;
    /**
     * Only the application context is kept, so this long-lived singleton does not hold on to an
     * Activity.
     */
    public Context context;
    /**
     * When set, its header string is sent as the X-MODULE form field outside test mode.
     */
    public HttpHeaderSource appInfo;

    //==============================================================================================
    //!* 启动模式打包 *!
    //==============================================================================================
    public boolean testMode;

    //==============================================================================================

    //==============================================================================================
    //!* 默认路由模式：（动态Node路由模式优先于静态变量） *!
    //==============================================================================================
    //for debug
    public String debugBaseUrl = MAST_QA_URL;

    //for release
    public String releaseBaseUrl = API_IND_URL;
    //==============================================================================================

    //==============================================================================================
    //!* user config  *!
    //==============================================================================================
    public String channel;

    /**
     * Used for the X-COMMUNITY field only when channel is empty; a language outside the builder's
     * list falls back to hi.
     */
    public String language = "en";
    public String appId = "322";

    // network secure
    public String secretKey;
    /**
     * Cache of secretKey in URL-safe Base64 without line breaks, filled by getEncodedSecret on
     * first use.
     */
    public String encodedSecret;
    /**
     * Picks the base URL pair used to strip the request path: true selects the release URLs and
     * false the debug ones. It does not switch field names; testMode does that.
     */
    public boolean secureMode = true;
    public boolean encryptEnabled = false;

    // user info
    public String userId;
    /**
     * The param builder may fill this from the m_user_token preference when it is empty while a
     * user id is set.
     */
    public String userToken;

    // source Id
    public String sourceId;

    // device id
    public String deviceId;
    //==============================================================================================

    //==============================================================================================
    //!* 媒体资源路径  *!
    //==============================================================================================
    @Deprecated
    public String debugCdnUrl = "http://t-qa.api.legacy.example";
    /**
     * Together with debugCdnUrl, this is the second URL tried when the base URL does not occur in
     * the request URL.
     */
    @Deprecated
    public String releaseCdnUrl = MEDIA_IND_URL;

    public String debugMediaUrl = "http://medi-qa.staging.example/";
    public String releaseMediaUrl = MEDIA_IND_URL;

    //log stat url
    public String debugStatUrl = "http://s-qa.api.legacy.example";
    public String releaseStatUrl = MEDIA_IND_URL;

    //==============================================================================================

    public KvEventListener hostConfig;

    /**
     * When non-null, its primaryUrl and then its secondaryUrl are used to split request URLs
     * instead of the base and CDN URL fields.
     */
    public RouteUrls storage;

    public String clientVersion;
    //endregion

    //region Encryption
    public String getEncodedSecret() {
        // A null or empty cache is recomputed from secretKey, so secretKey must be set before the
        // first call; once the value is cached, a later setSecretKey leaves the encoded value
        // unchanged.
        if (encodedSecret == null || encodedSecret.isEmpty()) {
            encodedSecret = Base64.encodeToString(secretKey.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
        }

        return encodedSecret;
    }

    public boolean isEncryptEnabled() {
        return encryptEnabled;
    }
    //endregion

    //==============================================================================================
    //!* other *!
    //==============================================================================================

    public boolean isTestMode() {
        // When true, the param builder uses full-word field names, drops the module, language and
        // community fields and omits an empty content.
        return testMode;
    }

    /**
     * Read by splitByBaseUrl to choose the release URLs over the debug ones.
     */
    public boolean isSecureMode() {
        return secureMode;
    }
    //==============================================================================================

    //region builder
    public NetRemoteConfigHelper setDebugBaseUrl(String baseUrlDebug) {

        // The debug-level log goes through getLogger, so this setter works before setLogger has
        // been called.
        getLogger().d("NetRemoteConfigHelper", "setBaseUrlDebug => " + baseUrlDebug);

        this.debugBaseUrl = baseUrlDebug;
        return this;
    }

    public NetRemoteConfigHelper setReleaseBaseUrl(String baseUrlRelease) {
        getLogger().d("NetRemoteConfigHelper", "setBaseUrlRelease => " + baseUrlRelease);

        this.releaseBaseUrl = baseUrlRelease;
        return this;
    }

    public NetRemoteConfigHelper setInterceptor(BaseApi.RequestInterceptor interceptor) {
        this.interceptor = interceptor;
        return this;
    }

    public NetRemoteConfigHelper setSourceId(String sourceId) {
        this.sourceId = sourceId;
        return this;
    }

    public NetRemoteConfigHelper setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public NetRemoteConfigHelper setContext(Context context) {
        // A null context is ignored and the previous one is kept.
        if (context != null)
            this.context = context.getApplicationContext();
        return this;
    }

    public NetRemoteConfigHelper setDeviceId(String deviceId) {
        // Logged at error level with the instance hash, so logs show which config object received
        // the id.
        getLogger().e("NetRemoteConfigHelper", " this =" + this.hashCode() + " ---- setDeviceId : ----- = " + deviceId);
        this.deviceId = deviceId;
        return this;
    }

    public NetRemoteConfigHelper setHttpClient(OkHttpClient httpClient) {
        this.httpClient = httpClient;
        return this;
    }

    public NetRemoteConfigHelper setLanguage(String language) {
        this.language = language;
        return this;
    }

    public NetRemoteConfigHelper setEncryptEnabled(boolean isEnableEnc) {
        this.encryptEnabled = isEnableEnc;
        return this;
    }

    public NetRemoteConfigHelper setLogger(NetLogger logger) {
        this.logger = logger;
        return this;
    }

    public NetRemoteConfigHelper setListener(NetEvents.Listener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Unlike setDebugBaseUrl, these raw setters neither log nor return the instance, so they
     * cannot be chained.
     */
    public void setDebugBaseUrlRaw(String debugBaseUrlRaw) {
        this.debugBaseUrl = debugBaseUrlRaw;
    }

    public void setReleaseBaseUrlRaw(String releaseBaseUrlRaw) {
        this.releaseBaseUrl = releaseBaseUrlRaw;
    }

    public void setReleaseMediaUrl(String releaseMediaUrl) {
        this.releaseMediaUrl = releaseMediaUrl;
    }

    public void setTestMode(boolean testMode) {
        this.testMode = testMode;
    }

    /**
     * Setting storage makes the param builder split paths by its URLs instead of the base and CDN
     * URL fields.
     */
    public NetRemoteConfigHelper setStorage(RouteUrls storage) {
        this.storage = storage;
        return this;
    }

    public NetRemoteConfigHelper setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public NetRemoteConfigHelper setHostConfig(KvEventListener hostConfig) {
        this.hostConfig = hostConfig;
        return this;
    }

    public NetRemoteConfigHelper setSecureMode(boolean isSecureMode) {
        this.secureMode = isSecureMode;
        return this;
    }

    /**
     * The raw key is also sent as the app key field of every request.
     */
    public NetRemoteConfigHelper setSecretKey(String secretKey) {

        this.secretKey = secretKey;
        return this;
    }

    public NetRemoteConfigHelper setAppInfo(HttpHeaderSource appInfo) {
        this.appInfo = appInfo;
        return this;
    }

    public NetRemoteConfigHelper setDebugStatUrl(String debugStatUrl) {
        this.debugStatUrl = debugStatUrl;
        return this;
    }

    public NetRemoteConfigHelper setReleaseStatUrl(String releaseStatUrl) {
        this.releaseStatUrl = releaseStatUrl;
        return this;
    }

    public NetRemoteConfigHelper setDebugCdnUrl(String debugCdnUrl) {
        this.debugCdnUrl = debugCdnUrl;
        return this;
    }

    public NetRemoteConfigHelper setReleaseCdnUrl(String releaseCdnUrl) {
        this.releaseCdnUrl = releaseCdnUrl;
        return this;
    }

    public NetRemoteConfigHelper setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
        return this;
    }

    public NetRemoteConfigHelper setUserId(String userId) {
        getLogger().e("NetRemoteConfigHelper", " this =" + this.hashCode() + " ---- setUserId : ----- = " + userId);
        this.userId = userId;
        return this;
    }

    public NetRemoteConfigHelper setUserToken(String userToken) {
        // the token itself is never written to the log
        getLogger().e("NetRemoteConfigHelper", " this =" + this.hashCode() + " ---- setUserToken : ----- = "
                + (userToken == null ? "null" : "***"));
        this.userToken = userToken;
        return this;
    }
    //endregion

    //region Getter
    public String getDebugBaseUrl() {
        // Each read is logged at debug level.
        getLogger().d("NetRemoteConfigHelper", "getBaseUrlDebug => " + debugBaseUrl);
        return debugBaseUrl;
    }

    public String getReleaseBaseUrl() {
        getLogger().d("NetRemoteConfigHelper", "getBaseUrlRelease => " + releaseBaseUrl);
        return releaseBaseUrl;
    }

    public BaseApi.RequestInterceptor getInterceptor() {
        return interceptor;
    }

    public String getSourceId() {
        return sourceId;
    }

    public String getChannel() {
        return channel;
    }

    public Context getContext() {
        return context;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public OkHttpClient getHttpClient() {
        return httpClient;
    }

    public String getLanguage() {
        return language;
    }

    public NetLogger getLogger() {
        // Created once and kept, so a later setLogger call replaces it.
        if (logger == null) {
            logger = new DefaultLogger(0);
        }
        return logger;
    }

    public NetEvents.Listener getListener() {
        return listener;
    }

    public String getDebugMediaUrl() {
        return debugMediaUrl;
    }

    public String getReleaseMediaUrl() {
        return releaseMediaUrl;
    }

    /**
     * Null unless setStorage was called; while null, the builder uses the base and CDN URLs.
     */
    public RouteUrls getStorage() {
        return storage;
    }

    public String getAppId() {
        return appId;
    }

    public KvEventListener getHostConfig() {
        return hostConfig;
    }

    /**
     * Returned raw; the param builder sends it as the app key, while only the encoded form enters
     * the signature.
     */
    public String getSecretKey() {
        return secretKey;
    }

    public HttpHeaderSource getAppInfo() {
        return appInfo;
    }

    public String getDebugStatUrl() {
        return debugStatUrl;
    }

    public String getReleaseStatUrl() {
        return releaseStatUrl;
    }

    public String getDebugCdnUrl() {
        return debugCdnUrl;
    }

    public String getReleaseCdnUrl() {
        return releaseCdnUrl;
    }

    public String getClientVersion() {
        return clientVersion;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Returns the token as stored; the param builder may have replaced it with the preference
     * value.
     */
    public String getUserToken() {
        return userToken;
    }
    //endregion
}
