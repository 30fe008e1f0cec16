/*
 * Manages one app-open splash ad. The constructor restores today's shown-ad count from preferences
 * and picks the remote or default splash config, and shouldShowSplashAd decides whether to show.
 * showSplashAd loads the ad through a lazily built OpenAdClient and reports each load stage. Once
 * an ad loads, and unless the caller asked to keep the activity, showAd installs lifecycle
 * callbacks that track the showing and clicked flags and save the count and time. Both paths share
 * a weakly held activity, and release tears down the client and handler.
 */
package com.brareza.status.video.edit.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import maputil.HashMapBuilder;

import com.dordeno.vivashow.ad.AdAllConfig;
import com.dordeno.vivashow.ad.AdConfigMgr;
import com.dordeno.vivashow.ad.AdEventReporter;
import com.dordeno.vivashow.ad.AdLogUtils;
import com.dordeno.vivashow.ad.HomeRewardAdHelper;
import com.dordeno.vivashow.config.SplashAdConfig;
import com.dordeno.vivashow.lib.ad.AdItem;
import com.dordeno.vivashow.lib.ad.AdLifecycleCallback;
import com.dordeno.vivashow.lib.ad.AdLoadListener;
import com.dordeno.vivashow.lib.ad.AdRevenueInfo;
import com.dordeno.vivashow.lib.ad.OpenAdClient;
import com.dordeno.vivashow.lib.ad.SaasAdRequestResultItem;
import com.dordeno.vivashow.lib.ad.Vendor;
import com.dordeno.vivashow.utils.DateUtils2;

import appcontext.AppContextHolder;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

import logging.Logger;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;

import app.util.AppInfo;
import app.util.BuildFlags;
import app.util.PreferenceUtils;

public class SplashAdHelper {

    /**
     * This key is only removed, on a new day, in validateDate; the running count itself is stored
     * under SP_KEY_SPLASH_AD_WATCHED.
     */
    public static final String SP_KEY_SPLASH_AD_COUNT_DISPLAYED = "SP_KEY_SPLASH_AD_COUNT_DISPLAYED";

    /**
     * Holds displayCount after each shown ad; it is read back only while the last ad time falls on
     * today.
     */
    public static final String SP_KEY_SPLASH_AD_WATCHED = "SP_KEY_SPLASH_AD_WATCHED";

    /**
     * Time of the last shown ad; validateDate uses it to decide whether the stored count belongs
     * to today.
     */
    public static final String SP_KEY_LAST_SPLASH_AD_MILLIS = "SP_KEY_LAST_SPLASH_AD_MILLIS";

    public static final String EMPTY_STRING = "";

    /**
     * Held weakly so a finished activity can be garbage-collected. It stays null until the first
     * showSplashAd, and isActivityFinished requires it to be set.
     */
    public WeakReference<Activity> activityRef = null;

    /**
     * Built the first time it is needed, from the activity held at that moment, and kept even if
     * activityRef later points elsewhere; release sets it to null.
     */
    public OpenAdClient adInstance;

    public long lastSplashMillis = 0;

    /**
     * Number of ads shown today; shouldShowSplashAd returns false once it reaches the config
     * maximum.
     */
    public int displayCount = 0;

    /**
     * Set to true when showAd starts and again on onAdShown; cleared on close or by
     * resetAdShowing.
     */
    public boolean adShowing;

    /**
     * Set on any click, and no method of this class resets it.
     */
    public boolean adClicked = false;

    public SplashAdConfig splashConfig = null;

    public Handler handler;

    /**
     * Set when a load starts, so costTime measures only the request itself.
     */
    public long lastRequestMillis = 0;

    public SplashAdHelper() {
        handler = new Handler(Looper.getMainLooper());
        // Order matters here: validateDate restores the count first, and loadSplashConfig provides
        // the config that ensureAdInstance and shouldShowSplashAd read.
        validateDate();
        loadSplashConfig();
    }

    public final boolean isActivityFinished() {
        // Throws if activityRef is still null, so callers check it first.
        Activity activity = activityRef.get();
        return activity == null || activity.isFinishing();
    }

    public final OpenAdClient ensureAdInstance() {
        if (adInstance == null) {
            // With no live activity no client can be built, so null is returned and isAdLoaded
            // reports false.
            if (activityRef == null || activityRef.get() == null) {
                return null;
            }
            adInstance = new OpenAdClient(activityRef.get(), Vendor.ADMOB, 0);
            adInstance.setAdConfig(splashConfig, splashConfig.getUserRequestMode(), "newSplashAdConfig", splashConfig.getAdmobKeyList(!BuildFlags.isDebug
                    && !BuildFlags.isInternal ? "" : ""));
        }
        return adInstance;
    }

    public boolean isAdClicked() {
        return adClicked;
    }

    public final void loadSplashConfig() {

        // The remote newSplashAdConfig is used when present; otherwise SplashAdConfig.defaultValue
        // is used.
        AdAllConfig config = AdConfigMgr.INSTANCE.getAdAllConfig();
        if (config.getAdConfig() != null && config.getAdConfig().getNewSplashAdConfig() != null) {
            splashConfig = config.getAdConfig().getNewSplashAdConfig();
        }

        if (splashConfig == null) {
            splashConfig = SplashAdConfig.defaultValue();
        }
    }

    public final boolean isNewUser(int hour) {
        long millis = AppInfo.getFirstInstallTime(AppContextHolder.getContext(), AppContextHolder.appContext.getPackageName());
        // isNewUser is the negation of DateUtils2.isHoursElapsed, called with the first install
        // time and the given hour count.
        boolean hoursElapsed = DateUtils2.isHoursElapsed(millis, hour);
        Logger.debug(EMPTY_STRING, new StringBuilder("[isNewUser] first: ").append(millis).append(" isNewUser: ").append(!hoursElapsed).toString());
        return !hoursElapsed;
    }

    public boolean isAdLoaded() {
        return ensureAdInstance() != null && adInstance.isAdLoaded();
    }

    public boolean isAdShowing() {
        return adShowing;
    }

    public void showSplashAd(Activity activity, boolean keepAdActivity, long duration, AdLoadListener adRequestCallback, AdLifecycleCallback adShowCallback) {
        // Fast path: if an earlier activity is still open and an ad is already loaded, the ad is
        // shown on that activity right away. keepAdActivity forces a fresh load instead. On this
        // path the passed activity is not used.
        if (activityRef != null && !isActivityFinished() && ensureAdInstance().isAdLoaded() && !keepAdActivity) {
            if (activityRef.get() != null) {
                showAd(activityRef.get(), adShowCallback);
            }
            return;
        }
        // From here on, the new activity replaces the old one for both loading and later showing.
        activityRef = new WeakReference<>(activity);

        // Start time for reqtime: a request scheduled at 1000 that fails at 3500 reports 2500.
        long scheduleTime = System.currentTimeMillis();

        ensureAdInstance().setAdLoadListener(new AdLoadListener() {
            @Override
            public void onAdClosed() {

            }

            @Override
            public void onAdImpressionRevenue(AdRevenueInfo revenueInfo) {
                HashMap<String, String> params = new HashMap<>();
                // The same amount is sent under both adValue and value, with display_type 5 and
                // placement splash.
                params.put("ad_value_support", String.valueOf(revenueInfo.getAdValueSupport()));
                params.put("ad_unit_id", revenueInfo.getAdUnitId());
                params.put("platform", revenueInfo.getRealPlatform());
                params.put("result_platform", revenueInfo.getAdapterType());
                params.put("display_type", "5");
                params.put("placement", "splash");
                params.put("adValue", revenueInfo.getRevenueAmount());
                params.put("value", revenueInfo.getRevenueAmount());
                params.put("currencyCode", revenueInfo.getCurrencyCode());
                params.put("precisionType", revenueInfo.getPrecisionType());
                params.put("response_ad_id", revenueInfo.getResponseAdId());
                AdEventReporter.reportAdImpressionRevenue(params, revenueInfo);
            }

            @Override
            public void onAdClicked(@Nullable AdItem adItem) {

            }

            @Override
            public void onAdRevenueUpdated(@Nullable AdRevenueInfo revenueInfo) {

            }

            @Override
            public void onSaasResult(boolean success, @NonNull List<SaasAdRequestResultItem> allRequestResults, @Nullable SaasAdRequestResultItem successItem, @Nullable String errorReason) throws JSONException {
                AdEventReporter.reportBiddingResult("splash", "5", success, allRequestResults, successItem, errorReason);
            }

            @Override
            public void onErrorCodeListReported(String errorCodes) {

            }

            @Override
            public void onAdStartLoad(@Nullable AdItem adItem) {
                //开始加载广告 加载时间
                lastRequestMillis = System.currentTimeMillis();
                HashMap<String, String> attr = HashMapBuilder.of("ad_source", "admob", "from", "splash");
                attr.put("action", "start");
                attr.put("ad_format", "openscreen");
                AdEventReporter.reportAdRequest(attr, adItem, scheduleTime, Boolean.FALSE, EMPTY_STRING, EMPTY_STRING);
            }

            @Override
            public void onAdFailedToLoad(String errorCode, String errorMsg, AdItem adItem, int selectedSaquUnitId) {
                Logger.trace(EMPTY_STRING, errorCode + "");
                long currentTime = System.currentTimeMillis();
                // Measured from onAdStartLoad: a load started at 2000 that fails at 2600 gives
                // 600.
                long costTime = currentTime - lastRequestMillis;

                // The caller is told of a failure only when the client says this was the last
                // attempt; earlier failures are reported below but not passed on.
                if (adRequestCallback != null && ensureAdInstance().isLastAttempt()) {
                    adRequestCallback.onAdFailedToLoad(errorCode, errorMsg, adItem, selectedSaquUnitId);
                }

                // Unit 4 is still passed to the caller above, but it skips the failure report.
                if (selectedSaquUnitId == 4) {
                    return;
                }
                HashMap<String, String> attr = HashMapBuilder.of("ad_source", "admob", "from", "splash");
                attr.put("action", "failed");
                attr.put("ad_format", "openscreen");
                attr.put("errorCode", String.valueOf(errorCode));
                attr.put("errorMsg", errorMsg);

                attr.put("reqtime", (System.currentTimeMillis() - scheduleTime) + "");
                attr.put("costTime", costTime + "");
                AdEventReporter.reportAdRequest(attr, adItem, scheduleTime, Boolean.FALSE, errorCode, errorMsg);
            }

            @Override
            public void onSaasEachRequestResult(boolean success, @Nullable AdItem adItem, @Nullable String errorCode, @Nullable String errorReason) {
                if (success) {
                    HashMap<String, String> attr = HashMapBuilder.of("ad_source", "admob", "from", "splash");
                    attr.put("ad_format", "openscreen");
                    attr.put("action", "success");
                    // miss is true when the activity had finished or been collected before the ad
                    // arrived.
                    attr.put("miss", isActivityFinished() ? "true" : "false");
                    AdEventReporter.reportAdRequest(attr, adItem, scheduleTime, Boolean.FALSE, EMPTY_STRING, EMPTY_STRING);
                } else {
                    HashMap<String, String> attr = HashMapBuilder.of("ad_source", "admob", "from", "splash");
                    attr.put("action", "failed");
                    attr.put("ad_format", "openscreen");
                    attr.put("errorCode", String.valueOf(errorCode));
                    attr.put("errorMsg", errorReason);
                    attr.put("reqtime", (System.currentTimeMillis() - scheduleTime) + "");
                    AdEventReporter.reportAdRequest(attr, adItem, scheduleTime, Boolean.FALSE, errorCode, errorReason);
                }
            }

            @Override
            public void onAdLoaded(AdItem adItem, int selectedSaasUnitId) {
                Logger.trace(EMPTY_STRING, EMPTY_STRING);
                long costTime = System.currentTimeMillis() - lastRequestMillis;
                // Same unit 4 exception as for failures: no success report is sent, but the caller
                // notice and the show below still run.
                if (selectedSaasUnitId != 4) {
                    HashMap<String, String> attr = HashMapBuilder.of("ad_source", "admob", "from", "splash");
                    attr.put("ad_format", "openscreen");
                    attr.put("action", "success");
                    attr.put("costTime", costTime + "");
                    attr.put("miss", isActivityFinished() ? "true" : "false");
                    AdEventReporter.reportAdRequest(attr, adItem, scheduleTime, Boolean.FALSE, EMPTY_STRING, EMPTY_STRING);
                }

                if (adRequestCallback != null) {
                    adRequestCallback.onAdLoaded(adItem, selectedSaasUnitId);
                }

                // activityRef was set before loadAd, so only its referent can be null here. A
                // finished activity, or keepAdActivity, leaves the ad loaded but not shown.
                Activity activity = activityRef.get();
                if (activity != null && !activity.isFinishing()) {
                    if (!keepAdActivity) {
                        showAd(activity, adShowCallback);
                    }
                }
            }
        });
        // Reported just before loadAd is called, with the same splash placement and type 5 as the
        // other reports.
        AdEventReporter.reportMiddleAdRequest("splash", "5");
        ensureAdInstance().loadAd(activity, false);
    }

    public void resetAdShowing() {
        adShowing = false;
    }

    public void release() {
        if (handler != null) {
            // A null token removes every queued callback and message.
            handler.removeCallbacksAndMessages(null);
        }
        if (adInstance != null) {
            adInstance.onDestroy();
        }
        // Cleared after onDestroy so that a later ensureAdInstance builds a new client; the
        // handler is not recreated.
        adInstance = null;
        handler = null;
    }

    public void setAdShowing(boolean adShowing) {
        this.adShowing = adShowing;
    }

    public boolean shouldShowSplashAd() {
        Logger.debug(EMPTY_STRING, "[shouldShowSplashAd] isOldUser(" + splashConfig.getHourNewUserProtection() + "): " + !isNewUser(splashConfig.getHourNewUserProtection()));
        Logger.debug(EMPTY_STRING, "[shouldShowSplashAd] config.isOpen(): " + splashConfig.isOpen());
        Logger.debug(EMPTY_STRING, "[shouldShowSplashAd] HomeRewardAdPresenterHelperImpl.getInstance().isEffectivePro(): " + HomeRewardAdHelper.obtain().isReady());
        Logger.debug(EMPTY_STRING, "[shouldShowSplashAd] mAdCountDisplayed=" + displayCount + ",mMaxAdCountDisplayed=" + splashConfig.getMaxAdDisplayed());

        // All four conditions must hold. For example, an old user with an open config, a reward
        // helper that is not ready and 1 of 2 ads shown gives true; the next shown ad makes it
        // false.
        return !isNewUser(splashConfig.getHourNewUserProtection()) && splashConfig.isOpen() && !HomeRewardAdHelper.obtain().isReady() &&
                displayCount < splashConfig.getMaxAdDisplayed();
    }

    public boolean showAd(Activity activity, AdLifecycleCallback adLifecycleCallback) {
        // Returns true even when nothing is shown because the activity is finishing.
        if (activity.isFinishing()) {
            return true;
        }
        // Set before the client shows the ad, so callers see it as showing during the call.
        adShowing = true;

        ensureAdInstance().setAdLifecycleCallback(new AdLifecycleCallback() {
            @Override
            public void onAdClicked(AdItem adItem) {
                Logger.trace(EMPTY_STRING, EMPTY_STRING);
                // Recorded before the caller is told, so isAdClicked is already true inside the
                // caller's callback.
                adClicked = true;
                if (adLifecycleCallback != null) {
                    adLifecycleCallback.onAdClicked(adItem);
                }

                final HashMap<String, String> attr = new HashMap<>();
                attr.put("from", "splash");
                attr.put("ad_format", "openscreen");
                AdEventReporter.reportAdClick(attr, adItem);
            }

            @Override
            public void onAdClosed(AdItem adItem) {
                Logger.trace(EMPTY_STRING, EMPTY_STRING);
                // Cleared before the caller is called, so the caller's onAdClosed sees adShowing
                // as false.
                adShowing = false;
                if (adLifecycleCallback != null) {
                    adLifecycleCallback.onAdClosed(adItem);
                }
                final HashMap<String, String> attr = new HashMap<>();
                attr.put("from", "splash");
                attr.put("ad_format", "openscreen");
                AdEventReporter.reportAdClose(attr, adItem);
            }

            @Override
            public void onAdShown(@NotNull AdItem adItem) {
                Logger.trace(EMPTY_STRING, EMPTY_STRING);
                adShowing = true;
                AppContextHolder.getContext();
                // The pre-increment saves the new count, so 1 becomes 2 in both the field and
                // preferences; the next line writes the same time to both as well.
                PreferenceUtils.putInt(SP_KEY_SPLASH_AD_WATCHED, ++displayCount);
                Context context = AppContextHolder.appContext;
                PreferenceUtils.putLong(SP_KEY_LAST_SPLASH_AD_MILLIS, lastSplashMillis = System.currentTimeMillis());
                if (adLifecycleCallback != null) {
                    adLifecycleCallback.onAdShown(adItem);
                }

                final HashMap<String, String> attr = new HashMap<>();
                attr.put("from", "splash");
                attr.put("ad_format", "openscreen");
                AdEventReporter.reportAdPlay(attr, adItem);
            }
        });
        ensureAdInstance().showAd(activity);
        Logger.trace(EMPTY_STRING, "AD: call showAd");

        return true;
    }

    public final void validateDate() {
        AppContextHolder.getContext();
        // Runs only from the constructor, so the day check happens once per helper.
        lastSplashMillis = PreferenceUtils.getLong(SP_KEY_LAST_SPLASH_AD_MILLIS, 0L);
        // If the last ad was today, the stored count is kept. Otherwise both count keys are
        // removed and displayCount stays at 0, while the last ad time is kept.
        if (DateUtils2.isToday(lastSplashMillis)) {
            AdLogUtils.logWithTime(new StringBuilder("[validateDate] is today: "), lastSplashMillis, EMPTY_STRING);
            Context context = AppContextHolder.appContext;
            displayCount = PreferenceUtils.getInt(SP_KEY_SPLASH_AD_WATCHED, 0);
        } else {
            AdLogUtils.logWithTime(new StringBuilder("[validateDate] is not today "), lastSplashMillis, EMPTY_STRING);
            Context context = AppContextHolder.appContext;
            PreferenceUtils.remove(SP_KEY_SPLASH_AD_COUNT_DISPLAYED);
            Context appContext = AppContextHolder.appContext;
            PreferenceUtils.remove(SP_KEY_SPLASH_AD_WATCHED);
        }
    }
}
