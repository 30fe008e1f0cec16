package httpclient;

import okhttp3.OkHttpClient;

/**
 * Hands out OkHttp client builders that share one client's connection pool and dispatcher.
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
}
