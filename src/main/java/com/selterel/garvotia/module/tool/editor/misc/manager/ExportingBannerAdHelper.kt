/*
 * Loads a banner ad into a container supplied by the caller, but only when the exporting banner
 * config is switched on, and ties the ad to a lifecycle. loadAd configures an AdBannerViewProxy,
 * adds a lifecycle observer and starts the request. The listener then shows whichever network's
 * banner arrives and marks the helper as shown. The observer pauses and resumes the ad only after
 * it is shown, and tears it down when the lifecycle is destroyed. releaseAd does the same teardown
 * early and hides the container.
 */
package com.selterel.garvotia.module.tool.editor.misc.manager

import android.annotation.SuppressLint
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.anythink.banner.api.ATBannerView
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.dordeno.vivashow.ad.AdAllConfig
import com.dordeno.vivashow.ad.AdConfigMgr
import com.dordeno.vivashow.ad.AdEventReporter
import com.dordeno.vivashow.ad.BaseAdRevenueListener
import com.dordeno.vivashow.lib.ad.admob.AdBannerViewProxy
import com.vungle.ads.BannerView
import app.util.BuildFlags

class ExportingBannerAdHelper {

    private var parentLifecycle: Lifecycle? = null

    private var adView: AdBannerViewProxy? = null
    /**
     * The listener sets this when any banner arrives. Pause and resume are gated on it, so they
     * never reach an ad that has not loaded.
     */
    private var adShown = false
    private var adContainer: ViewGroup? = null

    /**
     * Lazy, so loadAd adds one observer instance and releaseAd can remove that same instance.
     */
    private val adLifecycleObserver by lazy {
        object : DefaultLifecycleObserver {

            override fun onResume(owner: LifecycleOwner) {
                super.onResume(owner)
                if (adShown) {
                    adView?.resumeAd();
                }
            }

            override fun onPause(owner: LifecycleOwner) {
                super.onPause(owner)
                if (adShown) {
                    adView?.pauseAd();
                }
            }

            override fun onDestroy(owner: LifecycleOwner) {
                super.onDestroy(owner)
                // The container reference and the proxy are cleared on destroy, so the helper
                // holds no views after the lifecycle ends.
                adContainer?.removeView(adView?.adManagerView)
                adContainer = null
                adView?.onDestroy()
                adView?.destroyAds()
                adView = null
            }
        }
    }

    companion object {
        /**
         * Both functions return the shared config from AdConfigMgr, and adConfig below is read
         * through the default one.
         */
        fun loadAdConfig(): AdAllConfig? =
            AdConfigMgr.getAdAllConfig()

        fun loadDefaultAdConfig(): AdAllConfig? =
            AdConfigMgr.getAdAllConfig()
    }

    /**
     * Read once, when loadAd first touches it, and reused after that, so later config changes do
     * not reach this helper.
     */
    private val adConfig by lazy {
        loadDefaultAdConfig()
    }

    fun releaseAd() {
        // Returns at once when no proxy exists, so calling this before loadAd, or twice, does
        // nothing.
        adView ?: return
        parentLifecycle?.removeObserver(adLifecycleObserver)
        adShown = false
        adContainer?.apply {
            removeView(adView?.adManagerView)
            visibility = View.GONE
        }
        adView?.destroyAds();
        adView = null
    }

    @SuppressLint("MissingPermission")
    fun loadAd(
        context: Activity?,
        adParentView: ViewGroup,
        ivAdPlaceholder: ImageView,
        lifecycle: Lifecycle
    ) {
        adContainer = adParentView
        parentLifecycle = lifecycle
        // The placeholder is made visible before the config check, and AdPlaceholderListener
        // receives it as the ad callback.
        ivAdPlaceholder.visibility = View.VISIBLE
        // Everything below runs only when the exporting banner config exists and its switch is on,
        // so no proxy or observer is created otherwise.
        adConfig?.adConfig?.exportingBannerAdConfig?.takeIf { it.switchIsOn() }?.let {
            adView = AdBannerViewProxy(
                context,
                ExportingBannerAdListener(adParentView, this)
            ).apply {
                configure(
                    it,
                    it.userRequestMode,
                    "exportingBannerAdConfig",
                    if (BuildFlags.DEBUG || BuildFlags.TEST_MODE){
                        it.getAdmobKeyList("ca-app-pub-3940256099942544/6300978111")
                    } else{
                        it.getAdmobKeyList("ca-app-pub-0000000000000000/0000000000")
                    }
                )
                adSize = AdSize(328, 328)
                adCallback = AdPlaceholderListener(ivAdPlaceholder, "exporting_banner")
            }

            // The observer is added only when a request is actually made. This matches releaseAd,
            // which acts only when a proxy exists.
            lifecycle.addObserver(adLifecycleObserver)
            AdEventReporter.reportMiddleAdRequest("exporting_banner", "4")
            adView?.loadAd(context, true)
        }
    }

    /**
     * Every network callback does the same four steps: show the container, mark the helper as
     * shown, remove any earlier child, then add the new banner. The container therefore holds just
     * the latest banner.
     */
    class ExportingBannerAdListener(
        private val group: ViewGroup,
        private val helper: ExportingBannerAdHelper
    ) :
        BaseAdRevenueListener("exporting_banner") {
        override fun onAtBannerLoaded(adView: ATBannerView) {
            group.visibility = View.VISIBLE;
            helper.adShown = true
            group.removeAllViews()
            group.addView(adView)
        }

        override fun onViewBannerLoaded(adView: View) {
            group.visibility = View.VISIBLE;
            helper.adShown = true
            group.removeAllViews()
            group.addView(adView)
        }

        override fun onAdManagerBannerLoaded(adView: AdManagerAdView) {
            group.visibility = View.VISIBLE;
            helper.adShown = true

            group.removeAllViews()
            group.addView(adView)
        }

        override fun onVungleBannerLoaded(adView: BannerView) {
            group.visibility = View.VISIBLE;
            helper.adShown = true
            group.removeAllViews()
            group.addView(adView)
        }
    }
}
