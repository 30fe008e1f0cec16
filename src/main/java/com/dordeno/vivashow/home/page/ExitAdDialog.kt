/*
 * Shows a full-screen exit confirmation dialog that can carry a banner ad. Yes, Cancel and back
 * each dismiss the dialog before calling onYes or onCancel, with back counting as yes, and outside
 * touches never dismiss it. When the exit-app ad config is open, show builds a banner proxy whose
 * load callbacks place the loaded view into the banner container. dismiss empties that container
 * and destroys whatever proxy setAdProxy stored.
 */
package com.dordeno.vivashow.home.page

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentActivity
import com.anythink.banner.api.ATBannerView
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.dordeno.vivashow.ad.AdConfigMgr
import com.dordeno.vivashow.ad.AdEventReporter
import com.dordeno.vivashow.ad.BaseAdRevenueListener
import com.dordeno.vivashow.ad.LoggingBannerAdListener
import com.dordeno.vivashow.base.R
import com.dordeno.vivashow.base.databinding.ExitAdDialogBinding
import com.dordeno.vivashow.config.GalleryAdConfig
import com.dordeno.vivashow.lib.ad.admob.AdBannerViewProxy
import com.vungle.ads.BannerView
import app.util.BuildFlags

class ExitAdDialog(
    private val mContext: Context,
    private val onYes: () -> Unit,
    private val onCancel: () -> Unit
) : Dialog(mContext) {

    /**
     * Created in init and never cleared, so it is non-null for every later call.
     */
    private var binding: ExitAdDialogBinding? = null
    /**
     * Set only through setAdProxy; dismiss destroys it and resets it to null.
     */
    private var adProxy: AdBannerViewProxy? = null

    init {
        initBinding()
    }

    private fun initBinding() {
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.exit_ad_dialog, null, false)
        setContentView(binding!!.root)

        // A transparent, unpadded decor view lets the layout draw edge to edge.
        window?.decorView?.apply {
            setBackgroundColor(Color.TRANSPARENT)
            setPadding(0, 0, 0, 0)
        }
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        // Dismissing first runs the ad cleanup in dismiss, then the caller's callback.
        binding?.btnYes?.setOnClickListener {
            dismiss()
            onYes.invoke()
        }

        binding?.btnCancel?.setOnClickListener {
            dismiss()
            onCancel.invoke()
        }
    }

    override fun show() {
        super.show()
        setFullScreenLayout()

        val config = getAdConfig()
        if (config.isOpen) {
            val bannerViewProxy = AdBannerViewProxy(mContext, object : BaseAdRevenueListener("exitApp") {
                // Each load callback clears the container before adding, so repeated loads leave a
                // single banner.
                override fun onAtBannerLoaded(adView: ATBannerView) {
                    binding?.bannerAdContainer?.removeAllViews()
                    binding?.bannerAdContainer?.addView(adView)
                }

                override fun onViewBannerLoaded(adView: View) {
                    binding?.bannerAdContainer?.removeAllViews()
                    binding?.bannerAdContainer?.addView(adView)
                }

                override fun onAdManagerBannerLoaded(adView: AdManagerAdView) {
                    binding?.bannerAdContainer?.removeAllViews()
                    binding?.bannerAdContainer?.addView(adView)
                }

                override fun onVungleBannerLoaded(vungleAdView: BannerView) {

                }

            })

            // Debug and test builds use the first key and all other builds the second; the chosen
            // key is passed into the config's key list.
            val adKey = if (BuildFlags.isDebug || BuildFlags.isTestBuild) {
                "ca-app-pub-3940256099942544/6300978111"
            } else {
                "YOUR_ADMOB_EXIT_BANNER_AD_UNIT_ID"
            }
            bannerViewProxy.configure(config, bannerViewProxy.requestType, "exitApp", config.getAdmobKeyList(adKey))
            bannerViewProxy.adSize = AdSize(350, 250)
            bannerViewProxy.adCallback = LoggingBannerAdListener("exitApp", System.currentTimeMillis())
            AdEventReporter.reportMiddleAdRequest("exitApp", "4")
            // mContext must be a FragmentActivity here, otherwise the cast throws
            // ClassCastException.
            setAdProxy(bannerViewProxy)
            bannerViewProxy.loadAd(mContext as FragmentActivity, true)
        }
    }

    private fun setFullScreenLayout() {
        val lp = window?.attributes
        lp?.gravity = Gravity.CENTER

        lp?.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp?.height = ViewGroup.LayoutParams.MATCH_PARENT

        window?.attributes = lp
    }

    /**
     * Back is treated as confirming, so it runs onYes rather than onCancel.
     */
    override fun onBackPressed() {
        dismiss()
        onYes.invoke()
    }

    fun dismissWithCancel() {
        dismiss()
        onCancel.invoke()
    }

    /**
     * Cleanup runs after the window is dismissed; when no proxy is stored, the null checks skip
     * the destroy calls.
     */
    override fun dismiss() {
        super.dismiss()
        binding?.bannerAdContainer?.removeAllViews()
        adProxy?.onDestroy()
        adProxy?.destroyAds()
        adProxy = null
    }

    fun getAdProxy(): AdBannerViewProxy? {
        return adProxy
    }

    fun setAdProxy(proxy: AdBannerViewProxy?) {
        adProxy = proxy
    }

    fun getHostContext(): Context {
        return mContext
    }

    private fun getAdConfig(): GalleryAdConfig {
        val appAdConfig = AdConfigMgr.getAdAllConfig().adConfig
        // Falls back to a default GalleryAdConfig() when either the whole config or its
        // exitAppAdConfig is null, so show always gets a config.
        return if (appAdConfig?.exitAppAdConfig != null) appAdConfig.exitAppAdConfig ?: GalleryAdConfig() else GalleryAdConfig()
    }
}
