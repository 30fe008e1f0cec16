/*
 * Keeps the current base, s, t and m URLs in static fields seeded with defaults, and passes
 * changes on to NetRemoteConfigHelper. Each setter ignores empty input and acts only when the
 * value differs from the stored one. The matching notify method then writes the URL to the debug
 * or release setter chosen by BuildFlags.isQA and clears the related UrlCache field.
 */
package com.brareza.status.video.edit.helper;

import android.text.TextUtils;

import app.util.BuildFlags;
import logging.Logger;
import app.cloud.LogUtils2;
import app.network2.NetRemoteConfigHelper;
import urlcache.UrlCache;

public class RemoteConfigHelper {

    /**
     * This matches the tag in RemoteConfigURLServiceImpl, so both classes log under one name.
     */
    public static final String TAG = "NetRemoteConfigHelper";
    /**
     * These fields are static and mutable, and the setters compare against their current values,
     * so these defaults act as the starting state for change detection.
     */
    public static String baseApi = "https://api-host.example";
    public static String sApi = "https://media-host.example";
    public static String tApi = "https://media-host.example";
    public static String mApi = "https://media-host.example";

    /**
     * This only logs the flag; refreshConfig acts on the open state by skipping the URL setters
     * when it is false.
     */
    public static void setIsOpenRelease(boolean isOpenRelease) {
        Logger.debug(TAG, "setIsOpenRelease: isOpenRelease=" + isOpenRelease);
    }

    public static void setBaseApi(String baseApiUrl) {
        if (TextUtils.isEmpty(baseApiUrl)) {
            return;
        }
        LogUtils2.log("setBaseApi:", baseApiUrl, TAG);
        // Equal values return without notifying, so a remote baseApi equal to the default never
        // reaches NetRemoteConfigHelper, and a repeated refresh keeps the cache.
        if (!baseApiUrl.equals(baseApi)) {
            baseApi = baseApiUrl;
            notifyBaseUrlChanged();
        }
    }

    /**
     * This is public and can be called on its own: with an empty baseApi it skips the
     * NetRemoteConfigHelper update but still logs and clears baseUrlCache.
     */
    public static void notifyBaseUrlChanged() {
        if (!TextUtils.isEmpty(baseApi)) {
            if (BuildFlags.isQA) {
                NetRemoteConfigHelper.getInstance().setDebugBaseUrl(baseApi);
            } else {
                NetRemoteConfigHelper.getInstance().setReleaseBaseUrl(baseApi);
            }
        }
        Logger.debug(TAG, "notifyBaseUrlChanged: isQA=" + BuildFlags.isQA + ", releaseBaseApi= " + baseApi);

        //清空缓存的地址
        UrlCache.baseUrlCache = null;
    }

    /**
     * A non-empty value is logged and nothing else happens; it is neither stored nor forwarded.
     */
    public static void setVideoDetailApi(String videoDetailApi) {
        if (TextUtils.isEmpty(videoDetailApi)) {
            return;
        }
        LogUtils2.log("setVideoDetailApi: ", videoDetailApi, TAG);
    }

    /**
     * As with setVideoDetailApi, the value is only logged.
     */
    public static void setVideoHost(String videoHost) {
        if (TextUtils.isEmpty(videoHost)) {
            return;
        }
        LogUtils2.log("setVideoHost: ", videoHost, TAG);
    }

    public static void setSApi(String sApiUrl) {
        if (TextUtils.isEmpty(sApiUrl)) {
            return;
        }
        LogUtils2.log("setSApi:", sApiUrl, TAG);
        if (!sApiUrl.equals(sApi)) {
            sApi = sApiUrl;
            notifySApiChanged();
        }
    }

    /**
     * Unlike the base URL notify, this one does not log; it pushes sApi through the stat-URL
     * setters and clears mediaUrlCache.
     */
    public static void notifySApiChanged() {
        if (!TextUtils.isEmpty(sApi)) {
            if (BuildFlags.isQA) {
                NetRemoteConfigHelper.getInstance().setDebugStatUrl(sApi);
            } else {
                NetRemoteConfigHelper.getInstance().setReleaseStatUrl(sApi);
            }
        }

        //清空缓存的地址
        UrlCache.mediaUrlCache = null;
    }

    public static void setTApi(String tApiUrl) {
        if (TextUtils.isEmpty(tApiUrl)) {
            return;
        }
        LogUtils2.log("setTApi:", tApiUrl, TAG);
        if (!tApiUrl.equals(tApi)) {
            tApi = tApiUrl;
            notifyTApiChanged();
        }
    }

    /**
     * This pushes tApi through the CDN-URL setters and clears tUrlCache.
     */
    public static void notifyTApiChanged() {
        if (!TextUtils.isEmpty(tApi)) {
            if (BuildFlags.isQA) {
                NetRemoteConfigHelper.getInstance().setDebugCdnUrl(tApi);
            } else {
                NetRemoteConfigHelper.getInstance().setReleaseCdnUrl(tApi);
            }
        }
        //清空缓存的地址
        UrlCache.tUrlCache = null;
    }

    public static void setMApi(String mApiUrl) {
        if (TextUtils.isEmpty(mApiUrl)) {
            return;
        }
        LogUtils2.log("setMApi:", mApiUrl, TAG);
        if (!mApiUrl.equals(mApi)) {
            mApi = mApiUrl;
            notifyMApiChanged();
        }
    }

    /**
     * This clears mediaUrlCache, the same field notifySApiChanged clears, so a change to either
     * sApi or mApi resets it.
     */
    public static void notifyMApiChanged() {
        if (!TextUtils.isEmpty(mApi)) {
            if (BuildFlags.isQA) {
                NetRemoteConfigHelper.getInstance().setDebugBaseUrlRaw(mApi);
            } else {
                NetRemoteConfigHelper.getInstance().setReleaseBaseUrlRaw(mApi);
            }
        }
        //清空缓存的地址
        UrlCache.mediaUrlCache = null;
    }
}
