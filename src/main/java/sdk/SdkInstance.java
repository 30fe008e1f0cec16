package sdk;

import android.content.Context;

import com.garrato.analysis.mobile.ub.core.KakaNetwork;

import logging.Logger;

/**
 * The behaviour SDK's state in the process: the application context it was set up with. Setting it
 * up starts watching connectivity (KakaNetwork). The SDK keeps nothing to upload here, so a
 * regained connection only refreshes what it knows of the network.
 */
public class SdkInstance {

    private static final String TAG = "KakaSdk";

    private static final SdkInstance INSTANCE = new SdkInstance();

    private volatile Context context;
    private volatile boolean initialized;
    private boolean debug;

    public static SdkInstance getInstance() {
        return INSTANCE;
    }

    public synchronized void initialize(Context context, boolean debug) {
        if (initialized || context == null) {
            return;
        }
        this.context = context.getApplicationContext();
        this.debug = debug;
        initialized = true;
        KakaNetwork.refreshNetworkInfo(this.context);
        KakaNetwork.registerConnectivityReceiver();
    }

    public boolean isInitialized() {
        return initialized;
    }

    public Context getContext() {
        return context;
    }

    public void onNetworkConnected() {
        Logger.debug(TAG, "network connected: " + KakaNetwork.networkType + " " + KakaNetwork.networkSubtype);
    }
}
