package com.dordeno.mobile.platform.mediasource;

import android.content.Context;

import com.dordeno.mobile.platform.mediasource.model.Attribution;
import com.dordeno.mobile.platform.mediasource.model.AttributionResult;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import deeplink.DeepLinkInfo;
import logging.Logger;

/**
 * Collects the install attribution: init (on the first launch, after privacy consent) starts the
 * attribution sources; each source hands what it finds back here, and the app's callback hears of
 * every link a source received and of every attribution result. The last attribution is kept in
 * MediaSourceStore.
 */
public class MediaSourceManager {

    private static final String TAG = "MediaSourceManager";

    /** Whether sources may send what they found to the server's source reports. */
    public static final AtomicBoolean reportEnabled = new AtomicBoolean(false);

    public static volatile WorkState workState = WorkState.Idle;

    private static volatile MediaSourceManager instance;

    private static volatile boolean firstLaunch;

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

    public static boolean isFirstLaunch() {
        return firstLaunch;
    }

    /**
     * Starts attribution. enableReport lets the sources report what they found to the server.
     */
    public static void init(Context context, boolean enableReport, MediaSourceCallback callback) {
        MediaSourceManager manager = getInstance();
        manager.listener = callback;
        manager.storage = new MediaSourceStore(context.getApplicationContext());
        reportEnabled.set(enableReport);
        workState = WorkState.Working;
        Logger.info(TAG, "init firstLaunch=" + firstLaunch + " report=" + enableReport);
    }

    /**
     * Called once the device id is known: the sources that identify the device to the server can
     * run from now on.
     */
    public static void collectDeviceInfo() {
        Logger.info(TAG, "collectDeviceInfo workState=" + workState);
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
