/*
 * Static entry point to the HTTP core. Most calls are forwarded to the HttpCoreManager singleton,
 * which holds the context, config, network state and request proxy set by init, along with hooks
 * set by setClientHooks. init must run before getClientConfig or getContext return anything but
 * null. The service-creation methods are synchronized on this class, so concurrent callers reach
 * the manager's lazily built ServiceFactory one at a time. Client builders come from MonitorUtils,
 * and the HttpClientProvider comes from its own singleton rather than from the manager.
 */
package http.core;

import android.content.Context;

import app.cache2.HttpCache;

import com.dordeno.mobile.platform.lifecycle.RequestProxy;
import com.dordeno.mobile.platform.monitor.model.MonitorType;

import config.ClientConfig;
import config.ClientHooks;
import httpclient.HttpClientProvider;
import log.LogUtils;
import monitor.KvEventListener;
import monitor.MonitorUtils;
import okhttp3.OkHttpClient;
import service.ApiServiceProvider;

public class HttpCoreFacade {
    public static final String TAG = "DordeNoHttpCore";

    public static ApiServiceProvider getApiServiceProvider() {
        return HttpCoreManager.getInstance().getServiceProvider();
    }

    /**
     * Returns the same provider as getApiServiceProvider.
     */
    public static ApiServiceProvider getServiceProvider() {
        return HttpCoreManager.getInstance().getServiceProvider();
    }

    public static ClientHooks getClientHooks() {
        return HttpCoreManager.getInstance().getClientHooks();
    }

    public static ClientConfig getClientConfig() {
        return HttpCoreManager.getInstance().getClientConfig();
    }

    public static Context getContext() {
        return HttpCoreManager.getInstance().getContext();
    }

    public static OkHttpClient.Builder createClientBuilder(KvEventListener eventListener, MonitorType monitorType) {
        return MonitorUtils.createClientBuilder(eventListener, monitorType);
    }

    @Deprecated
    public static OkHttpClient.Builder createClientBuilderLegacy(KvEventListener eventListener, String monitorType) {
        return MonitorUtils.createClientBuilder(eventListener, MonitorType.Unknown);
    }

    public static HttpCache getNetworkState() {
        return HttpCoreManager.getInstance().getNetworkState();
    }

    public static HttpClientProvider getHttpClientProvider() {
        return HttpClientProvider.getInstance();
    }

    public static RequestProxy getRequestProxy() {
        return HttpCoreManager.getInstance().getRequestProxy();
    }

    /**
     * 获取api服务类
     *
     * @param apiService api定义
     * @param apiPath    路径
     * @param <T>        泛型
     */
    public synchronized static <T> T createIndependentService(Class<T> apiService, String apiPath) {
        // Passes independent=true, so according to the parameter docs below the caller manages the
        // returned service instead of HttpCore caching it.
        return HttpCoreManager.getInstance().createService(apiService, apiPath, true);
    }

    /**
     * 获取api服务类
     *
     * @param apiService  api定义
     * @param apiPath     路径
     * @param independent true 独立的 service 由外部管理
     * @param <T>         泛型
     */
    public synchronized static <T> T createService(Class<T> apiService, String apiPath, boolean independent) {
        return HttpCoreManager.getInstance().createService(apiService, apiPath, independent);
    }

    /**
     * 获取api服务类，由 HttpCore 缓存
     *
     * @param apiService api定义
     * @param apiPath    路径
     */
    public synchronized static <T> T createService(Class<T> apiService, String apiPath) {
        return HttpCoreManager.getInstance().createService(apiService, apiPath, false);
    }

    /**
     * Behaves exactly like createService(apiService, apiPath), that is, with independent=false.
     */
    public synchronized static <T> T getServiceInstance(Class<T> apiService, String apiPath) {
        return HttpCoreManager.getInstance().createService(apiService, apiPath, false);
    }

    public static void init(Context context, ClientConfig config) {
        long startTime = System.currentTimeMillis();
        HttpCoreManager.getInstance().init(context, config);
        // Logs how long manager init took, in milliseconds; a repeated call is still timed even
        // though the manager returns immediately.
        LogUtils.log(TAG, "init cost=" + (System.currentTimeMillis() - startTime) + "ms");
    }

    public static void setClientHooks(ClientHooks clientHooks) {
        HttpCoreManager.getInstance().setClientHooks(clientHooks);
    }
}
