package http.core;

import android.text.TextUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import app.crypto.RequestEncryptInterceptor;
import app.crypto.ResponseDecryptInterceptor;
import app.network2.NetRemoteConfigHelper;
import app.network2.RetrofitClientParamBuilder;
import config.ClientConfig;

/**
 * Makes the Retrofit services of the app's API. The base URL is NetRemoteConfigHelper's release
 * base URL (its debug one when secure mode is off). Every client signs POST bodies into the common
 * form fields (RetrofitClientParamBuilder), then AES-GCM wraps the requests that ask for it and
 * unwraps the answers that come wrapped (app/crypto). Services that are not independent are kept
 * per class and base URL.
 */
public class ServiceFactory {
    private final Map<String, Object> services = new HashMap<>();
    private OkHttpClient client;

    public synchronized <T> T create(Class<T> serviceClass, String apiServer, boolean independent) {
        NetRemoteConfigHelper config = NetRemoteConfigHelper.getInstance();
        String baseUrl = config.isSecureMode() ? config.getReleaseBaseUrl() : config.getDebugBaseUrl();
        if (!baseUrl.endsWith("/")) {
            baseUrl = baseUrl + "/";
        }
        String key = serviceClass.getName() + "@" + baseUrl;
        if (!independent) {
            Object cached = services.get(key);
            if (cached != null) {
                return serviceClass.cast(cached);
            }
        }
        T service = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(serviceClass);
        if (!independent) {
            services.put(key, service);
        }
        return service;
    }

    private OkHttpClient client() {
        if (client == null) {
            NetRemoteConfigHelper config = NetRemoteConfigHelper.getInstance();
            OkHttpClient.Builder builder = config.getHttpClient() != null
                    ? config.getHttpClient().newBuilder() : new OkHttpClient.Builder();
            builder.connectTimeout(TimeoutConfig.CONNECT_TIMEOUT, TimeUnit.MILLISECONDS)
                    .readTimeout(TimeoutConfig.READ_TIMEOUT, TimeUnit.MILLISECONDS)
                    .writeTimeout(TimeoutConfig.WRITE_TIMEOUT, TimeUnit.MILLISECONDS)
                    .addInterceptor(new SignInterceptor());
            if (config.getInterceptor() != null) {
                builder.addInterceptor(config.getInterceptor());
            }
            builder.addInterceptor(new RequestEncryptInterceptor())
                    .addInterceptor(new ResponseDecryptInterceptor());
            client = builder.build();
        }
        return client;
    }

    /**
     * Turns a POST body into the signed common form fields. The app key comes from
     * NetRemoteConfigHelper, or else from the HttpCore client config; without one the body goes
     * unsigned.
     */
    static class SignInterceptor implements Interceptor {
        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Request request = chain.request();
            NetRemoteConfigHelper config = NetRemoteConfigHelper.getInstance();
            ClientConfig clientConfig = HttpCoreFacade.getClientConfig();
            if (TextUtils.isEmpty(config.getSecretKey()) && clientConfig != null) {
                config.setSecretKey(clientConfig.appKey);
            }
            if (config.getContext() == null) {
                config.setContext(HttpCoreFacade.getContext());
            }
            if (!"POST".equals(request.method()) || request.body() == null
                    || TextUtils.isEmpty(config.getSecretKey())) {
                return chain.proceed(request);
            }
            FormBody form = RetrofitClientParamBuilder.getInstance().addCommonParams(config, request).build();
            return chain.proceed(request.newBuilder().post(form).build());
        }
    }
}
