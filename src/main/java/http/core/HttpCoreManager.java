/*
 * Process-wide singleton holding the HTTP core's shared state: app context, client config, event
 * listener, hooks, network-state cache and request proxy. init fills this state once, and the
 * facade reads it afterwards. The service provider and the service factory are built lazily on
 * first use.
 */
package http.core;

import android.content.Context;

import androidx.annotation.NonNull;

import app.cache2.HttpCache;

import com.dordeno.mobile.platform.lifecycle.RequestProxy;
import com.dordeno.mobile.platform.util.QVAppRuntime;

import config.ClientConfig;
import config.ClientHooks;
import monitor.KvEventListener;
import service.ApiServiceProvider;
import service.DefaultApiServiceProvider;

public class HttpCoreManager {
    public ApiServiceProvider serviceProvider;
    public static volatile HttpCoreManager INSTANCE;
    public ClientHooks clientHooks;
    public Context context;
    public static boolean isDebug;

    public ServiceFactory serviceFactory;
    public ClientConfig clientConfig;
    public HttpCache networkState = new HttpCache(0);
    public KvEventListener eventListener;
    public RequestProxy requestProxy = new RequestProxy();
    public volatile boolean initialized = false;

    public static HttpCoreManager getInstance() {
        // Double-checked locking; INSTANCE is volatile, so a thread that skips the lock still sees
        // a fully constructed object.
        if (INSTANCE == null) {
            synchronized (HttpCoreManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new HttpCoreManager();
                }
            }
        }
        return INSTANCE;
    }


    @NonNull
    public ApiServiceProvider getServiceProvider() {
        // Falls back to DefaultApiServiceProvider when none has been set, so the result is never
        // null, matching @NonNull.
        if (this.serviceProvider == null) {
            this.serviceProvider = new DefaultApiServiceProvider();
        }
        return this.serviceProvider;
    }

    public HttpCache getNetworkState() {
        return networkState;
    }

    public ClientHooks getClientHooks() {
        return clientHooks;
    }

    public ClientConfig getClientConfig() {
        return clientConfig;
    }

    public Context getContext() {
        return context;
    }

    public KvEventListener getEventListener() {
        return eventListener;
    }

    public RequestProxy getRequestProxy() {
        return requestProxy;
    }

    public <T> T createService(Class<T> serviceClass, String apiServer, boolean independent) {
        if (serviceFactory == null) {
            serviceFactory = new ServiceFactory();
        }
        return serviceFactory.create(serviceClass, apiServer, independent);
    }

    public void init(Context context, @NonNull ClientConfig clientConfig) {
        // Only the first call has any effect; later calls return at once, even when they pass a
        // different config.
        if (initialized) {
            return;
        }
        initialized = true;
        this.context = context;
        isDebug = clientConfig.debug;
        this.clientConfig = clientConfig;
        // The app key must be exactly 8 characters; a null clientConfig or appKey throws
        // NullPointerException before this check can pass.
        if (this.clientConfig.appKey.length() != 8) {
            throw new IllegalArgumentException("AppKey length wrong");
        }
        int version = this.clientConfig.getAppKeyVersion();
        // For example, version 99999 or 1000000 is rejected, while 100000 and 999999 pass.
        if (version < 100000 || version > 999999) {
            throw new IllegalArgumentException("Illegal AppKey version(" + version + "),must >= 100000 && <= 999999 ");
        }

        // The listener, network context, runtime and proxy are set up only after both key checks
        // pass.
        this.eventListener = clientConfig.eventListener;
        this.networkState.setContext(context);
        QVAppRuntime.init(context);
        requestProxy.init();
    }

    public void setClientHooks(ClientHooks clientHooks) {
        this.clientHooks = clientHooks;
    }
}
