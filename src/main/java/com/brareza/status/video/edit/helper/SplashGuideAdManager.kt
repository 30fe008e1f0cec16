package com.brareza.status.video.edit.helper

import android.content.Intent
import app.util.AppInfo
import app.util.PreferenceUtils
import appcontext.AppContextHolder
import com.dordeno.vivashow.ad.AdConfigMgr
import com.dordeno.vivashow.config.AdSettings

/**
 * Decides the guide the splash leads into, from the configured guide mode:
 * - 0: no guide, the splash goes to the main page;
 * - 1: app-open ad first, then the community page in the splash, then the main page;
 * - 2: community page first, then the app-open ad, then the ad guide;
 * - 3: community page first, then the ad guide in place of the app-open ad;
 * - 4: community page first, then the app-open ad, then the main page.
 * The guide runs until the community page has been passed once, and only on a fresh install
 * unless the config includes updated installs.
 */
object SplashGuideAdManager {

    private const val COMMUNITY_SHOWN_KEY = "select_community_flag"

    /**
     * The splash's launching intent, kept for the page the guide ends on.
     */
    var pendingIntent: Intent? = null

    var isEnabled: Boolean = false
        private set

    private var mode = 0

    private var communityPassed = false

    fun initEnabledState() {
        val config = AdSettings.splashGuideAdModeConfig
        communityPassed = PreferenceUtils.getBoolean(COMMUNITY_SHOWN_KEY, false)
        mode = config.mode
        isEnabled = mode in 1..4 && !communityPassed && (config.includeUpdate == 1 || isFreshInstall())
    }

    private fun isFreshInstall(): Boolean {
        val context = AppContextHolder.getContext()
        val packageName = context.packageName
        return AppInfo.getFirstInstallTime(context, packageName) == AppInfo.getLastUpdateTime(context, packageName)
    }

    /**
     * Mode one is configured for this launch, whether or not its community page was passed.
     */
    fun isModeOneAvailable(): Boolean = isEnabled && mode == 1

    /**
     * Mode one still has its community page to show.
     */
    fun isModeOneEnabled(): Boolean = isModeOneAvailable() && !communityPassed

    fun isModeTwoOrThreeEnabled(): Boolean = isEnabled && (mode == 2 || mode == 3)

    fun isModeTwoToFourEnabled(): Boolean = isEnabled && mode in 2..4

    /**
     * The community-first modes request the app-open ad during the community page only when the
     * guide's native ad position is open.
     */
    fun isNativeAdAvailableForModesTwoToFour(): Boolean {
        if (!isModeTwoToFourEnabled()) return false
        return AdConfigMgr.getAdAllConfig().adConfig?.splashGuideNativeAdConfig?.isOpen == true
    }

    fun shouldShowAdGuideAfterCommunity(): Boolean = isEnabled && mode == 3

    fun onCommunityNextClicked() {
        communityPassed = true
        PreferenceUtils.putBoolean(COMMUNITY_SHOWN_KEY, true)
    }
}
