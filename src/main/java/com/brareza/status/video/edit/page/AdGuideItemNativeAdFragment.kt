/*
 * Shows one native ad on a guide page, loaded through NativeAdLoader with the splash-guide native
 * ad config. afterInject first looks up the AdMob, XY and TopOn ad hosts and then requests an ad.
 * Each ad object that comes back is stored in a cur* field and bound into its own host, and the
 * other hosts are hidden. A failed load shows a fallback guide image instead. onDestroy releases
 * the stored ads, the TopOn view and the loader, so the cur* fields are how loaded ads get cleaned
 * up.
 */
package com.brareza.status.video.edit.page

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import appcontext.AppContextHolder
import com.anythink.core.api.ATAdInfo
import com.anythink.nativead.api.ATNative
import com.anythink.nativead.api.ATNativeAdView
import com.anythink.nativead.api.ATNativeEventListener
import com.anythink.nativead.api.ATNativePrepareExInfo
import com.anythink.nativead.api.NativeAd as ATNativeAd
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.dordeno.vivashow.ad.AdConfigMgr
import com.dordeno.vivashow.ad.AdEventReporter
import com.dordeno.vivashow.ad.AdMapUtils
import com.dordeno.vivashow.ad.NativeAdLoader
import com.dordeno.vivashow.base.BaseFragment
import com.dordeno.vivashow.lib.ad.AdRevenueInfo
import com.dordeno.vivashow.lib.ad.BaseChannelAdConfig
import com.dordeno.vivashow.lib.ad.revenue.AdRevenueCalculator
import com.dordeno.vivashow.lib.ad.utils.AdInfoConverter
import com.dordeno.vivashow.utils.TopOnNativeSelfRenderUtil
import com.dordeno.xiaoying.ads.xyads.ads.natived.XYNativeAdView
import com.dordeno.xiaoying.ads.xyads.ads.natived.XYNativeMediaView
import com.brareza.status.video.edit.R
import com.brareza.status.video.edit.databinding.FramentAdGuideItemNativeAdBinding
import app.glide.GlideUtils
import logging.Logger
import com.dordeno.xiaoying.ads.xyads.ads.natived.NativeAdHolder

class AdGuideItemNativeAdFragment :
    BaseFragment<FramentAdGuideItemNativeAdBinding>(FramentAdGuideItemNativeAdBinding::inflate) {

    /**
     * Null when the global ad config has no adConfig section. The loader then gets a null config
     * and falls back to request mode 1.
     */
    private val nativeAdConfig by lazy {
        getSplashNativeAdConfig()
    }

    override fun returnPageName(): String {
        return "AdGuideItemNativeAdFragment"
    }

    /**
     * Created on first use. It uses the fragment's context, or the application context when the
     * fragment is not attached.
     */
    private val nativeAdClient by lazy {
        NativeAdLoader(
            (context ?: AppContextHolder.getAppContext())!!,
            nativeAdConfig,
            AD_LOG,
            nativeAdConfig?.userRequestMode ?: 1
        )
    }

    /**
     * Kept in a field so onDestroy can drop it before the loader is destroyed.
     */
    private var nativeAdListener: NativeAdLoader.NativeAdListener? = null

    /**
     * These three fields are read only in onDestroy, to release whichever ads were shown.
     */
    private var curNativeAd: NativeAd? = null
    private var curAtNative: ATNative? = null
    private var curXyNativeAd: NativeAdHolder?=null

    private var ivFailedGuide: ImageView? = null
    private var rootView: FrameLayout? = null

    private var adMobNativeView: NativeAdView? = null
    private var adMobNativeContainer: RelativeLayout? = null
    private var adMobNativeMediaView: MediaView? = null

    private var xyNativeView:XYNativeAdView?=null
    private var xyNativeContainer:RelativeLayout?=null
    private var xyNativeMediaView:XYNativeMediaView?=null
    private var xyNativeSoundSwitch: ImageView? = null


    private var topOnNativeView: ATNativeAdView? = null
    private var topOnNativeSelfView: RelativeLayout? = null
    /**
     * All lookups go through the fragment's view, so this must run after the view exists.
     * populatexyAdNativeAdView dereferences the XY media view and sound switch with !!, so those
     * ids must be present in the layout.
     */
    private fun initView() {
        rootView = view?.findViewById(R.id.fl_root)

        adMobNativeView = view?.findViewById(R.id.admob_native_view)
        adMobNativeContainer = view?.findViewById(R.id.clNormalAd)
        adMobNativeMediaView = view?.findViewById(R.id.mv_native_ad_media)

        xyNativeView= view?.findViewById(R.id.xy_native_view)
        xyNativeContainer= view?.findViewById(R.id.clNormalAd1)
        xyNativeMediaView= view?.findViewById(R.id.mv_native_ad_media1)
        xyNativeSoundSwitch = view?.findViewById(R.id.xy_ad_switch_sound)


        topOnNativeView=view?.findViewById(R.id.topon_native_view)
        topOnNativeSelfView=view?.findViewById(R.id.native_selfrender_view)


        ivFailedGuide = view?.findViewById(R.id.iv_failed_guide)

    }

    /**
     * Binds an AdMob ad into the shared item layout and makes the AdMob host the only visible ad
     * host.
     */
    private fun populateUnifiedNativeAdView(nativeAd: NativeAd) {
        adMobNativeView?.visibility =View.VISIBLE
        xyNativeView?.visibility =View.GONE
        topOnNativeView?.visibility =View.GONE

        // attachToRoot is true, so inflate returns the container itself. Later lookups therefore
        // search the whole container.
        val inflater = LayoutInflater.from(context)
            .inflate(R.layout.incl_ad_guide_item_native, adMobNativeContainer, true)
        val adContainer = inflater

        // Pins the media view above the bottom bar so the two don't overlap. The cast requires the
        // media view's parent to be a RelativeLayout.
        adMobNativeMediaView?.run {
            val layoutParams = this.layoutParams
            val relativeLayoutParams = layoutParams as RelativeLayout.LayoutParams
            relativeLayoutParams.addRule(
                RelativeLayout.ABOVE,
                adContainer.findViewById<LinearLayout>(R.id.layoutBottom).id
            )
            this.layoutParams = relativeLayoutParams
        }

        val iconView = adContainer.findViewById<ImageView>(R.id.ad_app_icon)
        val titleView = adContainer.findViewById<TextView>(R.id.tv_app_name)

        titleView.setText(nativeAd.headline)
        adContainer.findViewById<TextView>(R.id.tv_ad_desc)?.run {
            // INVISIBLE rather than GONE keeps the text's space in the layout, so the card keeps
            // its size when the body is missing.
            if (nativeAd.body.isNullOrEmpty()) {
                visibility = View.INVISIBLE
            } else {
                visibility = View.VISIBLE
                text = nativeAd.body
            }
        }

        iconView?.run {
            // Without an icon, a solid color fills the icon slot instead.
            if (nativeAd.icon == null) {
                setImageDrawable(ColorDrawable(getColorCompact(R.color.color_1B202B)))
            } else {
                setImageDrawable(nativeAd.icon?.drawable)
            }
        }

        adContainer.findViewById<ImageView>(R.id.viewAdTag).visibility = View.VISIBLE

        // The whole bottom bar is registered as the click target, not only the button.
        adMobNativeView?.callToActionView = adContainer.findViewById(R.id.layoutBottom)
        adContainer.findViewById<Button>(R.id.ad_call_to_action)?.run {
            if (nativeAd.callToAction != null) {
                visibility = View.VISIBLE
                text = nativeAd.callToAction
            } else {
                visibility = View.INVISIBLE
            }
        }

        // setNativeAd comes last, after the media and call-to-action views are attached. Media
        // content is assigned only when the ad has some.
        adMobNativeView?.run {
            mediaView = adMobNativeMediaView
            nativeAd.mediaContent?.let { mediaContent ->
                adMobNativeView?.mediaView?.mediaContent = mediaContent
            }
            setNativeAd(nativeAd)
        }
    }


    /**
     * Binds an XY ad using the same item layout as the AdMob path, inflated into the XY container.
     * Title and description are set as given, with no empty checks.
     */
    private fun populatexyAdNativeAdView(xyNativeAd: NativeAdHolder) {
        adMobNativeView?.visibility =View.GONE
        xyNativeView?.visibility =View.VISIBLE
        topOnNativeView?.visibility =View.GONE

        val inflater = LayoutInflater.from(context)
            .inflate(R.layout.incl_ad_guide_item_native, xyNativeContainer, true)
        val adContainer = inflater

        xyNativeMediaView?.run {
            val layoutParams = this.layoutParams
            val relativeLayoutParams = layoutParams as RelativeLayout.LayoutParams
            relativeLayoutParams.addRule(
                RelativeLayout.ABOVE,
                adContainer.findViewById<LinearLayout>(R.id.layoutBottom).id
            )
            this.layoutParams = relativeLayoutParams
        }


        val titleView = adContainer.findViewById<TextView>(R.id.tv_app_name)

        titleView.setText(xyNativeAd.adInfo.title)
        adContainer.findViewById<TextView>(R.id.tv_ad_desc).setText(xyNativeAd.adInfo.desc)
        adContainer.findViewById<ImageView>(R.id.viewAdTag).visibility = View.VISIBLE
        adContainer.findViewById<Button>(R.id.ad_call_to_action).apply {
            // An empty call-to-action falls back to the label "Go".
            text = xyNativeAd.adInfo.callToAction.ifEmpty {
                "Go"
            }
        }

        xyNativeView?.apply {
            setMediaView(xyNativeMediaView!!)
            setMediaMute(xyNativeSoundSwitch!!, false)
            setCallToActionView(adContainer.findViewById(R.id.layoutBottom))
            setNativeAd(xyNativeAd)
        }
        adContainer.findViewById<LinearLayout>(R.id.layoutBottom)?.visibility=View.VISIBLE

    }

    /**
     * Shows a TopOn ad in the TopOn host, as either an express ad or a self-rendered ad.
     */
    private fun showTopOnNative(atNative: ATNative) {
        adMobNativeView?.visibility =View.GONE
        xyNativeView?.visibility =View.GONE
        topOnNativeView?.visibility =View.VISIBLE

        // When the ad is not ready, the host is hidden again and nothing renders. When getNativeAd
        // returns null, the call also ends, but the host is left visible.
        val atAd: ATNativeAd = atNative.checkAdStatus().isReady.let {
            if (!it) {
                topOnNativeView?.visibility = View.GONE
                return
            }
            atNative.getNativeAd()
        } ?: return
        atAd.setNativeEventListener(AdEventListener())
        // Express ads render into the host with no layout of ours and no extra prepare info.
        if (atAd.isNativeExpress) {
            atAd.renderAdContainer(topOnNativeView, null)
            atAd.prepare(topOnNativeView, null)
        } else {
            // Self-rendered ad: bind its material into our own layout before rendering
            val extraInfo = ATNativePrepareExInfo()
            val atMaterial = atAd.adMaterial
            // If the self-render view is missing, binding is skipped but rendering still proceeds
            // with a null self view.
            topOnNativeSelfView?.let { TopOnNativeSelfRenderUtil.bindSelfRenderView(requireContext(), atMaterial, it, extraInfo) }
            atAd.renderAdContainer(topOnNativeView, topOnNativeSelfView)
            atAd.prepare(topOnNativeView, extraInfo)
        }
    }

    /**
     * A nested class rather than an inner class, so it cannot reach fragment state. It uses only
     * its arguments and the companion's AD_LOG.
     */
    class AdEventListener : ATNativeEventListener {
        override fun onAdImpressed(view: ATNativeAdView, atAdInfo: ATAdInfo) {
            val adInfo: AdRevenueInfo = AdInfoConverter.convert(atAdInfo)
            // The converted impression info feeds the revenue calculator before the impression is
            // reported.
            AdRevenueCalculator().handleTotalAdRevenue(adInfo, 0)
            AdEventReporter.reportAdImpressionRevenue(
                HashMap<String, String>().apply {
                    this["ad_value_support"] = adInfo.adValueSupport.toString()
                    this["ad_unit_id"] = adInfo.adUnitId
                    this["result_platform"] = adInfo.adapterType
                    this["platform"] = adInfo.realPlatform
                    this["display_type"] = "0"
                    // putAdParams receives the map being built, so the entries set above are
                    // already in it when it runs.
                    this["value"] = AdMapUtils.putAdParams(
                        this,
                        "placement",
                        AD_LOG,
                        adInfo,
                        "adValue"
                    )
                    this["currencyCode"] = adInfo.currencyCode
                    this["precisionType"] = adInfo.precisionType
                    this["response_ad_id"] = adInfo.responseAdId
                }, adInfo
            )

        }

        override fun onAdClicked(view: ATNativeAdView, atAdInfo: ATAdInfo) {
            AdEventReporter.reportAdClick(
                HashMap<String, String>().apply {
                    this["ad_source"] = "topon"
                    this["ad_format"] = "native"
                    this["from"] = AD_LOG
                    this["adunit"] = atAdInfo.placementId
                    // Falls back to an empty string because the map holds non-null String values.
                    this["response_ad_id"] = atAdInfo.showId ?: ""
                }, null
            )
        }

        /**
         * Video progress callbacks take no action.
         */
        override fun onAdVideoStart(view: ATNativeAdView) {
        }

        override fun onAdVideoProgress(view: ATNativeAdView, progress: Int) {
        }

        override fun onAdVideoEnd(view: ATNativeAdView) {
        }
    }


    /**
     * initView must run before the request so the load callbacks find their views. The listener is
     * also stored before requestNativeAd is called.
     */
    override fun afterInject() {
        initView()
        nativeAdListener = object : NativeAdLoader.NativeAdListener {

            // Each non-null ad is bound on its own, in the order AdMob, XY, TopOn. Each bind hides
            // the other hosts, so the last one wins. For example, if both AdMob and TopOn arrive,
            // only the TopOn host stays visible.
            override fun onAdLoaded(nativeAd: NativeAd?, xyNativeAd: NativeAdHolder?, atNative: ATNative?) {
                if (nativeAd != null) {
                    curNativeAd = nativeAd
                    populateUnifiedNativeAdView(nativeAd)
                }
                if (xyNativeAd != null) {
                    curXyNativeAd = xyNativeAd
                    populatexyAdNativeAdView(xyNativeAd)
                }
                if (atNative != null) {
                    curAtNative = atNative
                    showTopOnNative(atNative)
                }
            }

            // On failure, a finger-slide guide image is shown through Glide in place of the ad.
            override fun onAdLoadFailed() {
                Logger.log("AdGuideItemNativeAd", "onNativeLoadedError")
                ivFailedGuide?.let {
                    it.visibility = View.VISIBLE
                    GlideUtils.load(
                        it,
                        R.drawable.mast_splash_guide_finger_slide
                    )
                }
            }

        }
        nativeAdClient.requestNativeAd(0, nativeAdListener!!);
    }

    /**
     * Releases the ads before clearing the listener and destroying the loader. Each cur* call is
     * skipped when that ad never loaded.
     */
    override fun onDestroy() {
        curNativeAd?.destroy()
        curXyNativeAd?.reset()
        // The TopOn ad is fetched again from the ATNative here, rather than taken from a stored
        // reference.
        curAtNative?.getNativeAd()?.destory()
        topOnNativeView?.destory()

        nativeAdListener = null
        nativeAdClient.onDestroy()
        super.onDestroy()
    }

    companion object {
        private const val AD_LOG = "splash_ad_guide_native"

        /**
         * The fragment takes no arguments, so an empty Bundle is attached.
         */
        fun create(): AdGuideItemNativeAdFragment {
            val args = Bundle()
            val fragment = AdGuideItemNativeAdFragment().apply {
                arguments = args
            }
            return fragment
        }

        /**
         * Returns null when the global config has no adConfig section.
         */
        private fun getSplashNativeAdConfig(): BaseChannelAdConfig? {
            var config: BaseChannelAdConfig? = null;
            AdConfigMgr.getAdAllConfig().adConfig?.run {
                config = this@run.splashGuideNativeAdConfig
            }
            return config;
        }

    }

}
