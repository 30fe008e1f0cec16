/*
 * Shows a loading dialog with a looping Lottie animation and, when an owner activity is attached,
 * a banner ad beneath it. onCreate builds an AdBannerViewProxy whose revenue listener hands each
 * loaded banner view to addAdView. It then configures the proxy from the remote loading-banner
 * config and starts the load. addAdView bumps a persisted show counter and puts the ad into the
 * container. dismiss stops the animation and tears the proxy down before the window closes.
 */
package com.dordeno.vivashow.wiget

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.anythink.banner.api.ATBannerView
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.dordeno.vivashow.ad.AdConfigMgr
import com.dordeno.vivashow.ad.AdEventReporter
import com.dordeno.vivashow.ad.BaseAdRevenueListener
import com.dordeno.vivashow.ad.LoggingBannerAdListener
import com.dordeno.vivashow.base.R
import com.dordeno.vivashow.config.LoadingBannerAdConfig
import com.dordeno.vivashow.lib.ad.admob.AdBannerViewProxy
import com.dordeno.vivashow.lib.ad.utils.AdSizeUtils
import app.util.BuildFlags
import app.util.PreferenceUtils
import com.vungle.ads.BannerView

class LoadingBannerDialog(mContext: Context, val isCancelable: Boolean) :
    Dialog(mContext, R.style.LoadingDialog) {
    /**
     * Assigned from the constructor argument in init.
     */
    val mContext: Context

    private var loadingAnim: LottieAnimationView? = null
    private var bannerContainer: LinearLayout? = null
    /**
     * Exists only when ownerActivity was set before onCreate; otherwise no ad is requested and the
     * proxy calls in dismiss are skipped.
     */
    private var bannerProxy: AdBannerViewProxy? = null
    private var adConfig: LoadingBannerAdConfig? = null

    init {
        this.mContext = mContext
    }

    /**
     * The animation and the ad are stopped before super.dismiss; each proxy call is skipped when
     * onCreate never built a proxy.
     */
    override fun dismiss() {
        loadingAnim?.cancelAnimation()

        bannerProxy?.pauseAd()
        bannerProxy?.destroyAds()
        bannerProxy?.onDestroy()
        super.dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.dialog_loading_with_banner)

        setCancelable(isCancelable)
        setCanceledOnTouchOutside(isCancelable)

        loadingAnim = findViewById(R.id.lottie_loading_banner)
        bannerContainer = findViewById(R.id.ll_ad_banner_parent)

        loadingAnim?.apply {
            setProgress(0f)
            repeatCount = LottieDrawable.INFINITE

            imageAssetsFolder = "/"
            setAnimation("loading.json")
            playAnimation()
        }

        // Ad setup needs an Activity; with no owner activity the dialog shows only the animation.
        ownerActivity?.apply {
            bannerProxy = AdBannerViewProxy(
                this,
                object : BaseAdRevenueListener(PLACE) {
                    override fun onViewBannerLoaded(adView: View) {
                        addAdView(adView)
                    }

                    override fun onAtBannerLoaded(adView: ATBannerView) {
                        addAdView(adView)
                    }

                    override fun onAdManagerBannerLoaded(adView: AdManagerAdView) {
                        addAdView(adView)
                    }

                    override fun onVungleBannerLoaded(vungleAdView: BannerView) {
                    }
                }
            )
            // Falls back to a default config when the remote config has none.
            val loadingBannerAdConfig =
                AdConfigMgr.getAdAllConfig().adConfig?.loadingBannerAdConfig ?: LoadingBannerAdConfig()
            adConfig = loadingBannerAdConfig

            // The fallback ad unit id passed to getAdmobKeyList depends on build flags: test or
            // debug builds pass one id and release builds pass the other.
            bannerProxy?.configure(
                loadingBannerAdConfig,
                loadingBannerAdConfig.userRequestMode,
                PLACE,
                adConfig?.getAdmobKeyList(
                    if (BuildFlags.testMode || BuildFlags.debugMode) "ca-app-pub-3940256099942544/6300978111" else "ca-app-pub-0000000000000000/0000000000"
                )
            )
            // The banner size is computed adaptively from the activity, with 280 passed as the
            // argument.
            bannerProxy?.adSize = AdSizeUtils.getAdaptiveSize(this, 280)
            bannerProxy?.adCallback = LoggingBannerAdListener(PLACE, System.currentTimeMillis())
            AdEventReporter.reportMiddleAdRequest(PLACE, "4")
            // The request is reported before loadAd is called.
            bannerProxy?.loadAd(this, true)
        }
    }

    private fun addAdView(adView: View) {
        // Reads and increments a counter stored under the same name for both the preference file
        // and the key; it goes up on every loaded banner and is not reset here.
        var showCount = PreferenceUtils.getPreferences("sp_key_today_show_loading_banner_count").getInt(
            "sp_key_today_show_loading_banner_count", 0
        )
        PreferenceUtils.getPreferences("sp_key_today_show_loading_banner_count").putInt(
            "sp_key_today_show_loading_banner_count", ++showCount
        )

        bannerContainer?.apply {
            // Clearing first leaves only the latest banner when more than one load callback fires.
            removeAllViews()
            visibility = View.VISIBLE

            addView(adView, 0)
        }
    }

    companion object {
        const val PLACE = "loading_banner"
    }
}
