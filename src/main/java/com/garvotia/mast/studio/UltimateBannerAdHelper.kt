/*
 * Loads and shows two banner ads, an exporting banner and a top banner, into containers the caller
 * passes in. Each one loads only when its remote config switch is on. Both paths build an
 * AdBannerViewProxy whose load callbacks put the ad view into the container. They then configure
 * it with keys chosen by build flags, register lifecycle handling, report the request and load.
 * The exporting banner is kept in bannerProxy and adParentView and shares one lazily built
 * observer, and release() tears it down before each new request. The top banner is held only by
 * its own per-call observer.
 */
package com.garvotia.mast.studio

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.anythink.banner.api.ATBannerView
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.dordeno.vivashow.ad.AdAllConfig
import com.dordeno.vivashow.ad.AdConfigMgr
import com.dordeno.vivashow.ad.AdEventReporter
import com.dordeno.vivashow.ad.AdSceneReporter
import com.dordeno.vivashow.ad.BaseAdRevenueListener
import com.dordeno.vivashow.ad.LoggingBannerAdListener
import com.dordeno.vivashow.lib.ad.admob.AdBannerViewProxy
import com.dordeno.vivashow.lib.ad.utils.AdSizeUtils
import com.vungle.ads.BannerView
import app.util.BuildFlags
import app.util.DensityUtils

class UltimateBannerAdHelper(
    private val lifecycle: Lifecycle
) {
    
    /**
     * Proxy of the current exporting banner; null when none is active, which turns release() into
     * a no-op.
     */
    private var bannerProxy: AdBannerViewProxy? = null
    /**
     * Container of the exporting banner, kept so its view can be detached on release or destroy.
     */
    private var adParentView: ViewGroup? = null
    
    /**
     * Config is fetched once, on first access of adConfig, and reused for the life of this helper,
     * so later config changes are not seen here.
     */
    private val adConfigLazy = lazy {
        AdConfigMgr.getAdAllConfig()
    }
    val adConfig: AdAllConfig? by adConfigLazy


    /**
     * Built lazily as a single instance so the same object added in showExportingBannerAd is the
     * one removed in release().
     */
    private val adLifecycleObserverLazy = lazy {
        object : DefaultLifecycleObserver {
            override fun onResume(owner: LifecycleOwner) {
                super.onResume(owner)
                // Resume and pause only after a load callback has set adLoaded, so a proxy that is
                // still loading or already released is left alone.
                if (adLoaded) {
                    bannerProxy?.resumeAd()
                }
            }

            override fun onPause(owner: LifecycleOwner) {
                super.onPause(owner)
                if (adLoaded) {
                    bannerProxy?.pauseAd()
                }
            }

            /**
             * Detaches the ad view before destroying the proxy and clears both references;
             * adLoaded is left unchanged.
             */
            override fun onDestroy(owner: LifecycleOwner) {
                super.onDestroy(owner)
                adParentView?.removeView(bannerProxy?.adManagerView)
                adParentView = null
                bannerProxy?.onDestroy()
                bannerProxy?.destroyAds()
                bannerProxy = null
            }
        }
    }
    private val adLifecycleObserver: LifecycleObserver by adLifecycleObserverLazy

    private var adLoaded = false

    fun release() {
        if (bannerProxy == null) return
        
        // Cleared first so the shared observer stops resuming or pausing the proxy that is about
        // to be destroyed.
        adLoaded = false
        lifecycle.removeObserver(adLifecycleObserver)
        adParentView?.removeView(bannerProxy?.adManagerView)
        bannerProxy?.destroyAds()
        bannerProxy = null
    }
    
    fun getLifecycleObserver(): LifecycleObserver = adLifecycleObserver
    
    /**
     * False when the config, its nested section or the switch is missing.
     */
    fun isShareTopBannerEnabled(): Boolean = adConfig?.adConfig?.shareTopBannerAdConfig?.switchIsOn() ?: false
    
    @SuppressLint("MissingPermission")
    fun showExportingBannerAd(
        context: Context?, 
        adParentView: ViewGroup, 
        ivAdPlaceholder: ImageView
    ) {
        // Destroys any previous exporting banner, then release() unregisters the observer and
        // detaches its view, so only one exporting banner is kept at a time.
        bannerProxy?.onDestroy()
        release()
        this.adParentView = adParentView
        // The placeholder is shown before the switch check, so it stays visible when the exporting
        // banner is switched off.
        ivAdPlaceholder.visibility = View.VISIBLE
        
        val exportingBannerAdConfig =
            adConfig?.adConfig?.exportingBannerAdConfig?.takeIf { it.switchIsOn() } ?: return
        
        val proxy = AdBannerViewProxy(
            context,
            object : BaseAdRevenueListener("exporting_banner") {

                // Each load callback marks adLoaded and replaces the container's content with the
                // new ad view.
                override fun onAdManagerBannerLoaded(adView: AdManagerAdView) {
                    adParentView.visibility = View.VISIBLE
                    adLoaded = true
                    adParentView.removeAllViews()
                    adParentView.addView(adView)
                }

                override fun onAtBannerLoaded(adView: ATBannerView) {
                    adParentView.visibility = View.VISIBLE
                    adLoaded = true
                    adParentView.removeAllViews()
                    adParentView.addView(adView)
                }

                override fun onViewBannerLoaded(adView: View) {
                    adParentView.visibility = View.VISIBLE
                    adLoaded = true
                    adParentView.removeAllViews()
                    adParentView.addView(adView)
                }

                override fun onVungleBannerLoaded(vungleAdView: BannerView) {
                }

            })
        
        // Debug and test builds pass a different fallback key to getAdmobKeyList than release
        // builds.
        val admobKeyList = if (BuildFlags.isDebug || BuildFlags.isTestMode) {
            exportingBannerAdConfig.getAdmobKeyList("ca-app-pub-3940256099942544/6300978111")
        } else {
            exportingBannerAdConfig.getAdmobKeyList("YOUR_ADMOB_EXPORTING_BANNER_UNIT_ID")
        }
        
        proxy.configure(
            exportingBannerAdConfig,
            exportingBannerAdConfig.userRequestMode,
            "exporting_banner",
            admobKeyList
        )
        

        // Fixed 328 by 328 size, unlike the adaptive size used for the top banner.
        proxy.adSize = com.google.android.gms.ads.AdSize(328, 328)
        proxy.adCallback = PlaceholderAdListener(ivAdPlaceholder, "exporting_banner")
        this.bannerProxy = proxy
        
        // Registered before loadAd so pause and resume reach the proxy once it has loaded.
        lifecycle.addObserver(adLifecycleObserver)
        AdEventReporter.reportMiddleAdRequest("exporting_banner", "4")
        AdSceneReporter.trackScene("exporting_banner", "4")
        // The context is cast to Activity for loadAd; a null context is passed on as null.
        bannerProxy?.loadAd(context as Activity?, true)
    }
    
    @SuppressLint("MissingPermission")
    fun showTopBannerAd(
        activity: FragmentActivity,
        adParentView: ViewGroup
    ) {
        // Hidden until a load callback shows it, so it stays gone when the switch is off or no ad
        // arrives.
        adParentView.visibility = View.GONE
        
        val shareTopBannerAdConfig =
            adConfig?.adConfig?.shareTopBannerAdConfig?.takeIf { it.switchIsOn() } ?: return
        
        val proxy = AdBannerViewProxy(
            activity,
            object : BaseAdRevenueListener("ultimate_top_banner") {

                override fun onAdManagerBannerLoaded(adView: AdManagerAdView) {
                    adParentView.removeAllViews()
                    adParentView.visibility = View.VISIBLE
                    adParentView.addView(adView)
                }

                override fun onAtBannerLoaded(adView: ATBannerView) {
                    adParentView.removeAllViews()
                    adParentView.visibility = View.VISIBLE
                    adParentView.addView(adView)
                }

                override fun onViewBannerLoaded(adView: View) {
                    adParentView.removeAllViews()
                    adParentView.visibility = View.VISIBLE
                    adParentView.addView(adView)
                }

                override fun onVungleBannerLoaded(vungleAdView: BannerView) {
                }

            })
        
        val admobKeyList = if (BuildFlags.isDebug || BuildFlags.isTestMode) {
            shareTopBannerAdConfig.getAdmobKeyList("ca-app-pub-3940256099942544/6300978111")
        } else {
            shareTopBannerAdConfig.getAdmobKeyList("YOUR_ADMOB_TOP_BANNER_UNIT_ID")
        }
        
        proxy.configure(
            shareTopBannerAdConfig,
            shareTopBannerAdConfig.userRequestMode,
            "shareTopBannerAdConfig",
            admobKeyList
        )

        
        // 获取自适应横幅尺寸
        val adaptiveAdSize = AdSizeUtils.getAdaptiveBannerSize(activity, null)
        proxy.adSize = adaptiveAdSize
        
        // 设置父容器高度
        adaptiveAdSize?.let {
            // The adaptive height goes through dpToPx before it is set; nothing changes when no
            // size was returned or the container has no layout params.
            adParentView.layoutParams?.height = DensityUtils.dpToPx(it.height.toFloat())
        }
        
        // 创建并设置回调
        val listener = LoggingBannerAdListener(
            "ultimate_top_banner", 
            System.currentTimeMillis()
        )
        proxy.adCallback = listener
        
        // 添加生命周期观察者（每个实例独立的匿名对象）
        lifecycle.addObserver(object : DefaultLifecycleObserver {
            // This per-call observer drives the top banner instead of the shared one; release()
            // never removes it.
            override fun onResume(owner: LifecycleOwner) {
                super.onResume(owner)
                proxy.resumeAd()
            }

            override fun onPause(owner: LifecycleOwner) {
                super.onPause(owner)
                proxy.pauseAd()
            }

            override fun onDestroy(owner: LifecycleOwner) {
                super.onDestroy(owner)
                adParentView.removeView(proxy.adManagerView)
                proxy.onDestroy()
                proxy.destroyAds()
            }
        })
        
        AdEventReporter.reportMiddleAdRequest(
            "ultimate_top_banner", 
            "4"
        )
        AdSceneReporter.trackScene("ultimate_top_banner", "4")
        
        // Loading starts last, after the size, callback and observer are in place.
        proxy.loadAd(activity, true)
    }
}
