/*
 * Static facade over the IdsCollector, GaidFetcher and OaidFetcher singletons. prepareIds resets
 * the collector's finished count, starts the GAID fetch, then resolves the OAID. Each fetcher
 * reports to the collector, and isReady turns true once the count reaches 2. Listeners are stored
 * on the collector.
 */
package com.dorrezo.space.common;

import android.content.Context;

import androidx.annotation.Keep;

import com.huawei.hms.ads.identifier.AdvertisingIdClient;

import internal.GaidFetcher;
import internal.IdsCollector;
import internal.OaidFetcher;

@Keep
public class DeviceIdsManager {
    private DeviceIdsManager() {
    }

    @Keep
    public interface OnGetIdsFinishedListener {
        void onGetIdsFinished();
    }

    public static boolean isReady() {
        return IdsCollector.Holder.INSTANCE.finishedCount.get() >= 2;
    }

    public static void removeListener(OnGetIdsFinishedListener listener){
        IdsCollector.Holder.INSTANCE.listeners.remove(listener);
    }

    public static void addListener(OnGetIdsFinishedListener listener) {
        IdsCollector.Holder.INSTANCE.listeners.add(listener);
    }

    public static String getGaid(Context context) {
        GaidFetcher.GaidInfo info = GaidFetcher.getInfo(context);
        return info == null ? null : info.gaid;
    }

    /**
     * With no GAID info, ad tracking is treated as limited.
     */
    public static boolean getAdTrackLimited(Context context) {
        GaidFetcher.GaidInfo info = GaidFetcher.getInfo(context);
        return info == null || info.limitAdTracking;
    }

    public static long getGaidDuration(Context context) {
        GaidFetcher.GaidInfo info = GaidFetcher.getInfo(context);
        return info == null ? 0 : info.duration;
    }

    public static void prepareIds(Context context) {
        IdsCollector idsManager = IdsCollector.Holder.INSTANCE;
        // The count is reset before the fetches start, so isReady stays false until they report
        // again.
        idsManager.finishedCount.set(0);
        GaidFetcher.fetch(context, idsManager);
        OaidFetcher oaidFetcher = OaidFetcher.Holder.INSTANCE;
        // Locking the OAID fetcher singleton keeps concurrent prepareIds calls from resolving the
        // OAID at the same time.
        synchronized (oaidFetcher) {
            try {
                // If the OAID is already loaded, only the finish report is sent, with the existing
                // value.
                if (oaidFetcher.loaded.get()) {
                    oaidFetcher.finish(idsManager);
                    return;
                }
            } catch (Throwable e) {
                oaidFetcher.finish(idsManager);
                return;
            }
            // Prefer the MSA SDK; without it fall back to Huawei's advertising id.
            try {
                // Checks whether the MSA SDK class is present. Every branch below ends in
                // finish(idsManager) except the MSA path, which hands the collector to
                // fetchWithMsa.
                Class.forName("com.bun.miitmdid.core.InfoCode");
            } catch (Throwable e) {
                try {
                    e.getMessage();
                    try {
                        Class.forName("com.huawei.hms.ads.identifier.AdvertisingIdClient");
                    } catch (Throwable e1) {
                        oaidFetcher.finish(idsManager);
                        return;
                    }
                    // A null context stores an empty OAID instead of calling the Huawei client.
                    oaidFetcher.oaid = context == null ? "" : AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
                    oaidFetcher.finish(idsManager);
                    return;
                } catch (Throwable e1) {
                    oaidFetcher.finish(idsManager);
                    return;
                }
            }
            try {
                oaidFetcher.fetchWithMsa(context, idsManager);
                return;
            } catch (Throwable e) {
                // If fetchWithMsa throws, the collector is still notified, but the OAID field is
                // not set by this call.
                oaidFetcher.finish(idsManager);
            }
        }
    }

    public static String getOaid() {
        return OaidFetcher.Holder.INSTANCE.oaid;
    }
}
