/*
 * Manages one shared rewarded ad for the home screen. The helper keeps three pieces of state: the
 * ad config read at construction, an ad client built on first use, and a reward-pending flag.
 * isOpen allows the ad only when the config is open and the new-user protection window does not
 * apply. isReady answers true when the pay service reports pro, or when the config is open and a
 * stored expiry time has not yet passed. showAd builds the client if needed, attaches a
 * HomeRewardAdListener that wraps the caller's callback and this helper, and then shows the ad.
 */
package com.dordeno.vivashow.ad

import android.app.Activity
import appcontext.AppContextHolder
import logging.Logger
import app.util.AppInfo
import app.util.PreferenceUtils
import com.dordeno.vivashow.config.HomeRewardAdConfig
import com.dordeno.vivashow.lib.ad.AdClient
import com.dordeno.vivashow.lib.ad.AdLifecycleCallback
import com.dordeno.vivashow.lib.ad.AdLoadListener
import com.dordeno.vivashow.lib.ad.Vendor
import com.dordeno.vivashow.router.ModuleServiceMgr
import com.dordeno.vivashow.utils.DateUtils2
import com.selterel.garvotia.module.service.pay.IModulePayService

class HomeRewardAdHelper private constructor() : RewardedAd2 {
    companion object {
        const val TAG = "HomeRewardAdPresenterHelperImpl"

        const val REWARD_AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"
        const val TEST_AD_UNIT_ID = "ca-app-pub-3940256099942544/1033173712"

        const val PRO_DATE_SP_KEY = "SP_KEY_AD_PRO_DATE"

        private var instance: HomeRewardAdHelper? = null

        /**
         * Creates the instance on the first call and returns that same instance afterwards, so the
         * init block and its config read run only once.
         */
        @JvmStatic
        fun obtain(): HomeRewardAdHelper {
            if (instance == null) {
                instance = HomeRewardAdHelper()
            }
            return instance!!
        }
    }

    /**
     * HomeRewardAdListener reads this flag when the ad closes and clears it, so each true value
     * produces at most one success toast.
     */
    internal var rewardPending: Boolean = false

    private var rewardAd: AdClient? = null

    private var adConfig: HomeRewardAdConfig? = null

    fun setAdConfig(adConfig: HomeRewardAdConfig?) {
        this.adConfig = adConfig
    }

    fun getHomeRewardAdConfig(): HomeRewardAdConfig? {
        return adConfig
    }

    override fun isOpen(): Boolean {
        val homeRewardAdConfig = getHomeRewardAdConfig()
        val isOpen = homeRewardAdConfig != null &&
                homeRewardAdConfig.isOpen &&
                !isNewUserProtected()
        Logger.debug(TAG, "AD: isOpen = $isOpen")
        return isOpen
    }

    override fun getAdId(): String {
        // Returns an empty string only when no config is set; otherwise it returns the fixed unit
        // id, whatever the config holds.
        val homeRewardAdConfig = getHomeRewardAdConfig() ?: return ""
        return REWARD_AD_UNIT_ID
    }

    private fun initAd() {
        // The client is built once and reused, so the unit id set here stays in force for every
        // later show.
        if (rewardAd == null) {
            rewardAd = AdClient(
                AppContextHolder.getContext(), Vendor.ADMOB, 0
            ).apply {
                setAdUnitId(REWARD_AD_UNIT_ID)
            }
        }
    }

    private fun isNewUserProtected(): Boolean {
        //新用户保护期
        val installTime = AppInfo.getFirstInstallTime(
            AppContextHolder.getContext(), AppContextHolder.appContext.packageName
        )
        // The window length comes from the config, and a missing config passes 0 hours.
        return DateUtils2.isWithinHours(installTime, adConfig?.hourNewUserProtection ?: 0)
    }

    override fun loadAd(activity: Activity, listener: AdLoadListener?) {
    }

    override fun isReady(): Boolean {
        // A missing pay service, or a null isPro, counts as not pro.
        val isPro = ModuleServiceMgr.getService(IModulePayService::class.java) != null &&
                ModuleServiceMgr.getService(IModulePayService::class.java)?.isPro ?: false
        if (isPro) {
            Logger.debug(TAG, "AD: isEffectivePro = isPro = $isPro")
            return true
        }

        // Pro stays effective until the stored pro date has passed
        val isEffectivePro = adConfig?.let {
            // The stored value is compared with epoch milliseconds; a missing key reads as 0, so
            // the result is false. For example, stored 5000 and now 4000 gives true.
            it.isOpen && System.currentTimeMillis() <
                    PreferenceUtils.getPreferences(PRO_DATE_SP_KEY).getLong(PRO_DATE_SP_KEY, 0)
        } ?: false

        Logger.debug(TAG, "AD: isEffectivePro = $isEffectivePro")
        return isEffectivePro
    }

    override fun showAd(
        activity: Activity,
        onAdLoadedListener: AdLoadListener,
        listener: AdLifecycleCallback
    ): Boolean {
        return true
    }

    fun showAd(activity: Activity, listener: AdLifecycleCallback?): Boolean {
        initAd()

        // initAd has already run, so the client exists even when this returns false without
        // showing.
        if (activity.isFinishing) return false

        // Each call installs a new listener, replacing the one from the previous show.
        rewardAd!!.setAdListener(HomeRewardAdListener(listener, this))
        rewardAd!!.show(activity)

        Logger.debug(TAG, "AD: call showAd")

        return true
    }

    init {
        val config = AdConfigMgr.getAdAllConfig().adConfig
        if (config?.homeRewardAdConfig != null) {
            setAdConfig(config.homeRewardAdConfig)
        }
        // Falls back to a default config, so adConfig is non-null after construction unless
        // setAdConfig(null) is called later.
        if (adConfig == null) {
            adConfig = HomeRewardAdConfig()
        }
        Logger.info(TAG, "[init] adConfig: $adConfig")
    }
}
