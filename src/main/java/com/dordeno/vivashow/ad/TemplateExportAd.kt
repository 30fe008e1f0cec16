/*
 * Keeps one lazily built AdMob loader for the placement: load creates and preloads it, show plays
 * it once loaded, and destroy drops it. The day's show count and the last show time are kept in
 * preferences and gate isAvailable together with the config. isShowing covers the span from the
 * ad's open to its close.
 */
package com.dordeno.vivashow.ad

import androidx.fragment.app.FragmentActivity
import app.util.BuildFlags
import app.util.PreferenceUtils
import appcontext.AppContextHolder
import com.dordeno.vivashow.config.TemplatePreviewBackAdConfig
import com.dordeno.vivashow.lib.ad.AdItem
import com.dordeno.vivashow.lib.ad.AdLifecycleCallback
import com.dordeno.vivashow.lib.ad.AdLoadListener
import com.dordeno.vivashow.lib.ad.AdLoader2
import com.dordeno.vivashow.lib.ad.AdRevenueInfo
import com.dordeno.vivashow.lib.ad.Vendor
import com.dordeno.vivashow.lib.ad.utils.AdStatusHolder
import com.dordeno.vivashow.utils.DateUtils2

/**
 * The interstitial of a local template's export ("video_make"), set by localTemplateExportAdConfig:
 * shown before the export progress (position 0) or after it (1), as the config's showAdPosition
 * says, while the switch is open, the user is past the new-user hours and today's shows are under
 * maxAdDisplayed.
 */
class TemplateExportAd : InterstitialAd2 {

    companion object {
        private const val PLACEMENT = "video_make"
        private const val KEY_COUNT_DISPLAYED = "SP_KEY_TEMPLATE_EXPORT_AD_COUNT_DISPLAYED"
        private const val KEY_LAST_MILLIS = "SP_KEY_LAST_TEMPLATE_EXPORT_AD_MILLIS"

        private var instance: TemplateExportAd? = null

        /**
         * The first call creates the instance and every later call returns it, so the config below
         * is read only once.
         */
        @JvmStatic
        fun getInstance(): TemplateExportAd = instance ?: TemplateExportAd().also { instance = it }
    }

    /**
     * When no config is cached, a default TemplatePreviewBackAdConfig is used.
     */
    private val adConfig: TemplatePreviewBackAdConfig =
        AdConfigMgr.getAdAllConfig().adConfig?.localTemplateExportAdConfig ?: TemplatePreviewBackAdConfig()

    private var adClient: AdLoader2? = null

    private var isShowing = false

    /**
     * The loader is built and configured on first use and then kept until destroy. The fallback id
     * given to getAdmobKeyList depends on the debug and test flags.
     */
    private fun client(): AdLoader2 = adClient ?: AdLoader2(AppContextHolder.getAppContext(), Vendor.ADMOB, 0).also {
        it.configure(
            adConfig, adConfig.userRequestMode, "localTemplateExportAdConfig",
            adConfig.getAdmobKeyList(if (BuildFlags.isDebug || BuildFlags.isTestMode) "ca-app-pub-3940256099942544/8691691433" else "YOUR_TEMPLATE_EXPORT_AD_UNIT_ID")
        )
        adClient = it
    }

    /**
     * The stored count only counts when the last show was today. If it was yesterday, a stored 5
     * reads as 0.
     */
    private fun displayedToday(): Int =
        if (DateUtils2.isToday(PreferenceUtils.getLong(KEY_LAST_MILLIS, 0L))) PreferenceUtils.getInt(KEY_COUNT_DISPLAYED, 0) else 0

    /**
     * With maxAdDisplayed 3, two shows today still leave the ad available; a third show closes it
     * until tomorrow.
     */
    override fun isAvailable(): Boolean =
        adConfig.isOpen && !adConfig.curIsNewUser() && displayedToday() < adConfig.maxAdDisplayed

    override fun canShowAt(position: Int): Boolean = isAvailable() && adConfig.showAdPosition == position

    /** True from the ad's open to its close. */
    override fun isEnabled(): Boolean = isShowing

    override fun isAdLoaded(): Boolean = adClient?.isAdLoaded() == true

    override fun load(activity: FragmentActivity, adLoadListener: AdLoadListener?) {
        val client = client()
        // An ad that is already loaded is reported at once, and no listener is set and no request
        // is made.
        if (client.isAdLoaded()) {
            adLoadListener?.onAdLoaded(null)
            return
        }
        // The listener is replaced before the isLoading check, so a load already running reports
        // to the newest caller.
        client.setAdLoadListener(object : AdLoadListener {
            override fun onAdFailedToLoad(code: String, errorMsg: String, adItem: AdItem?, curLevelRequestType: Int) {
                adLoadListener?.onAdFailedToLoad(code, errorMsg, adItem, curLevelRequestType)
            }

            override fun onAdLoaded(adItem: AdItem?, curLevelRequestType: Int) {
                adLoadListener?.onAdLoaded(adItem, curLevelRequestType)
            }

            override fun onAdRevenueUpdated(impressionRevenue: AdRevenueInfo?) {}
        })
        if (client.isLoading()) return
        // The request event is reported only when a new preload actually starts.
        AdEventReporter.reportMiddleAdRequest(PLACEMENT, "2")
        client.preloadAd(activity)
    }

    /** Shows a loaded ad; false when none is loaded, so the caller goes on at once. */
    override fun show(activity: FragmentActivity, adLifecycleCallback: AdLifecycleCallback?): Boolean {
        // show never creates the loader, so it returns false until load has run and finished.
        val client = adClient ?: return false
        if (!client.isAdLoaded()) return false
        client.setAdLifecycleCallback(object : AdLifecycleCallback() {
            override fun onAdOpened(adItem: AdItem) {
                AdStatusHolder.statusMessage = PLACEMENT
                isShowing = true
                // The count is read before the new time is stored. After a show yesterday, the
                // stored count therefore restarts at 1 rather than growing on from yesterday's
                // total.
                PreferenceUtils.putInt(KEY_COUNT_DISPLAYED, displayedToday() + 1)
                PreferenceUtils.putLong(KEY_LAST_MILLIS, System.currentTimeMillis())
                AdEventReporter.reportAdPlay(mapOf("from" to PLACEMENT, "ad_format" to "Interstitial"), adItem)
                adLifecycleCallback?.onAdOpened(adItem)
            }

            override fun onAdClicked(adItem: AdItem) {
                AdEventReporter.reportAdClick(mapOf("from" to PLACEMENT, "ad_format" to "Interstitial"), adItem)
                adLifecycleCallback?.onAdClicked(adItem)
            }

            override fun onAdClosed(adItem: AdItem?) {
                // isShowing is cleared before the caller's callback runs, so the caller already
                // sees isEnabled as false.
                isShowing = false
                adLifecycleCallback?.onAdClosed(adItem)
                AdEventReporter.reportAdClose(mapOf("from" to PLACEMENT, "ad_format" to "Interstitial"), adItem)
            }

            override fun onAdFailedToShow(code: Int) {
                adLifecycleCallback?.onAdFailedToShow(code)
            }
        })
        client.showAd(activity)
        return true
    }

    override fun destroy() {
        // After destroy, the next load builds a new loader.
        adClient?.onDestroy()
        adClient = null
    }
}
