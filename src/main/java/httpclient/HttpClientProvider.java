package httpclient;

import config.ClientHooks;
import http.core.HttpCoreFacade;
import okhttp3.OkHttpClient;

import app.network2.NetRemoteConfigHelper;

/**
 * Hands out OkHttp client builders that share one client's connection pool and dispatcher, and
 * tells where a request for an API path goes and for which region.
 */
public final class HttpClientProvider {
    private static final HttpClientProvider INSTANCE = new HttpClientProvider();

    private final OkHttpClient base = new OkHttpClient();

    private HttpClientProvider() {
    }

    public static HttpClientProvider getInstance() {
        return INSTANCE;
    }

    public OkHttpClient.Builder getBuilder() {
        return base.newBuilder();
    }

    /**
     * The full URL of apiPath on the current API host, and the region code the client hooks give
     * for it ("" without hooks).
     */
    public RequestInfo getRequestInfo(String apiPath) {
        NetRemoteConfigHelper config = NetRemoteConfigHelper.getInstance();
        String baseUrl = config.isSecureMode() ? config.getReleaseBaseUrl() : config.getDebugBaseUrl();
        if (baseUrl.endsWith("/") && apiPath.startsWith("/")) {
            baseUrl = baseUrl.substring(0, baseUrl.length() - 1);
        }
        RequestInfo info = new RequestInfo();
        info.url = baseUrl + apiPath;
        ClientHooks hooks = HttpCoreFacade.getClientHooks();
        ClientHooks.RequestParams params = hooks == null ? null : hooks.getRequestParams(apiPath);
        info.regionCode = params == null || params.regionCode == null ? "" : params.regionCode;
        return info;
    }

    public static class RequestInfo {
        public String url;
        public String regionCode;
    }
}
