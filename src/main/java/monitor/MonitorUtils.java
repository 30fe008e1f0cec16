package monitor;

import com.dordeno.mobile.platform.monitor.model.MonitorType;

import okhttp3.OkHttpClient;

/**
 * OkHttp client builders for the app's network clients. No network-performance monitor is part
 * of this build, so the builders carry no monitoring and the listener hears nothing from them.
 */
public class MonitorUtils {

    public static OkHttpClient.Builder createClientBuilder(KvEventListener listener, MonitorType type) {
        return new OkHttpClient.Builder();
    }

    public static OkHttpClient.Builder newOkHttpBuilder(KvEventListener listener, MonitorType type) {
        return createClientBuilder(listener, type);
    }
}
