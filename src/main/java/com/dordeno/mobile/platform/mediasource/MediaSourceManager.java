package com.dordeno.mobile.platform.mediasource;

import android.content.Context;

import com.dordeno.mobile.platform.mediasource.impl.MediaSourceFB;
import com.dordeno.mobile.platform.mediasource.impl.MediaSourceGPReferer;
import com.dordeno.mobile.platform.mediasource.impl.MediaSourceHuaWei;
import com.dordeno.mobile.platform.mediasource.impl.MediaSourceServer;
import com.dordeno.mobile.platform.mediasource.impl.MediaSourceUAC;
import com.dordeno.mobile.platform.mediasource.model.Attribution;
import com.dordeno.mobile.platform.mediasource.model.AttributionResult;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import deeplink.DeepLinkInfo;
import logging.Logger;

/**
 * Collects the install attribution: init (after privacy consent) starts, on the first launch, the
 * attribution sources (Play install referrer, Facebook deferred link, Google Ads, Huawei when
 * enabled, and the server's own attribution once the device id is known: collectDeviceInfo); TikTok
 * and TikTok-for-Business data arrive from their SDKs. Each source hands what it finds back here,
 * and the app's callback hears of every link a source received and of every attribution result.
 * The last attribution is kept in MediaSourceStore.
 */
public class MediaSourceManager {

    private static final String TAG = "MediaSourceManager";

    /** Whether sources may send what they found to the server's source reports. */
    public static final AtomicBoolean reportEnabled = new AtomicBoolean(false);

    public static volatile WorkState workState = WorkState.Idle;

    private static volatile MediaSourceManager instance;

    private static volatile boolean firstLaunch;

    private static volatile boolean deviceInfoReady;

    private Context context;
    private boolean serverSourceStarted;

    private MediaSourceCallback listener;
    private MediaSourceStore storage;

    public static MediaSourceManager getInstance() {
        if (instance == null) {
            synchronized (MediaSourceManager.class) {
                if (instance == null) {
                    instance = new MediaSourceManager();
                }
            }
        }
        return instance;
    }

    public static void setFirstLaunch(boolean isFirstLaunch) {
        firstLaunch = isFirstLaunch;
    }

    /**
     * Starts attribution. enableReport lets the sources report what they found to the server.
     */
    public static void init(Context context, boolean enableReport, MediaSourceCallback callback) {
        MediaSourceManager manager = getInstance();
        manager.context = context.getApplicationContext();
        manager.listener = callback;
        manager.storage = new MediaSourceStore(context.getApplicationContext());
        reportEnabled.set(enableReport);
        workState = WorkState.Working;
        Logger.info(TAG, "init firstLaunch=" + firstLaunch + " report=" + enableReport);
        if (firstLaunch) {
            MediaSourceGPReferer.requestInstallReferrer(manager.context);
            MediaSourceFB.INSTANCE.init(manager.context);
            new MediaSourceUAC(manager.context).init();
            new MediaSourceHuaWei(manager.context).requestIfEnabled();
            if (deviceInfoReady) {
                manager.startServerSource();
            }
        }
    }

    /**
     * Called once the device id is known: the sources that identify the device to the server can
     * run from now on.
     */
    public static void collectDeviceInfo() {
        Logger.info(TAG, "collectDeviceInfo workState=" + workState);
        deviceInfoReady = true;
        if (workState == WorkState.Working && firstLaunch) {
            getInstance().startServerSource();
        }
    }

    private synchronized void startServerSource() {
        if (serverSourceStarted || context == null) {
            return;
        }
        serverSourceStarted = true;
        new MediaSourceServer(context).init();
    }

    public MediaSourceStore getStorage() {
        return storage;
    }

    public void saveAttribution(Attribution attribution) {
        if (storage != null) {
            storage.setAttribution(attribution);
        }
    }

    /** A link or referrer that a source received. */
    public void collectDeepLink(DeepLinkInfo deepLinkInfo) {
        if (listener != null) {
            listener.onReportLinkInfo(deepLinkInfo);
        }
    }

    /** An attribution a source found; null when the source failed. */
    public void onAttributionResult(AttributionResult result) {
        if (result != null) {
            saveAttribution(result.getAttribution());
        }
        if (listener != null) {
            listener.onConversion(result);
        }
    }

    public void reportEvent(String eventId, HashMap<String, String> params) {
        if (listener != null) {
            listener.onReportEvent(eventId, params);
        }
    }
}
