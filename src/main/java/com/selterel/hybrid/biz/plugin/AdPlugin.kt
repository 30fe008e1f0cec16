/*
 * Connects ad requests from a web page to native ad helpers for three ad kinds: default, rewarded
 * and interstitial. handleEvent reads an integer "adType" from the event params and routes
 * requestAd to a preload, checkAdIsReady to an immediate status reply, and AdLoad to a show call.
 * Preload results return through the event's sendBack as a boolean "status". Show-time lifecycle
 * changes are pushed to the page as onAdLoadListener messages built by sendAdEvent. The
 * interstitial presenter exists only after a requestAd with type 2, and onRelease resets the
 * default helper and destroys the rewarded one.
 */
package com.selterel.hybrid.biz.plugin

import com.dordeno.vivashow.ad.ActivityAdPresenterHelper
import com.dordeno.vivashow.ad.H5InterstitialAdHelper
import com.dordeno.vivashow.ad.H5RewardAdHelper
import com.dordeno.vivashow.lib.ad.AdItem
import com.dordeno.vivashow.lib.ad.AdLifecycleCallback
import com.dordeno.vivashow.lib.ad.AdLoadListener
import com.dordeno.vivashow.lib.ad.AdRevenueInfo
import com.elnerex.mobile.h5api.annotation.H5ActionFilterAnnotation
import com.elnerex.mobile.h5api.api.H5ActionFilter
import com.elnerex.mobile.h5api.api.H5Event
import com.elnerex.mobile.h5api.api.H5Plugin
import org.json.JSONObject

/**
 * The action names listed here are the same strings as ACTION_REQUEST_AD, ACTION_CHECK_AD_IS_READY
 * and ACTION_AD_LOAD in the companion object, which handleEvent matches against.
 */
@H5ActionFilterAnnotation(actions = ["requestAd", "checkAdIsReady", "AdLoad"])
class AdPlugin : H5Plugin {

    /**
     * Only requestAd with adType 2 assigns this, and each such request replaces the previous
     * presenter. checkAdIsReady and AdLoad for type 2 therefore act on the most recent one, and
     * they see null before any request.
     */
    private var interstitialAd: ActivityAdPresenterHelper? = null

    /**
     * This resolves on first use to the H5InterstitialAdHelper object itself, so every
     * default-type call shares one helper.
     */
    private val lazyAdManager by lazy { fetchAdManager() }
    /**
     * obtainInstance may return null, and every use goes through a safe call. When it is null,
     * rewarded preload and show are skipped, and checkAdIsReady replies with a null status.
     */
    private val lazyRewardAd by lazy { fetchRewardAd() }
    private fun fetchAdManager(): H5InterstitialAdHelper {
        return H5InterstitialAdHelper
    }

    private fun fetchRewardAd(): H5RewardAdHelper? {
        return H5RewardAdHelper.obtainInstance()
    }

    override fun getFilter(filter: H5ActionFilter?) {

    }

    /**
     * The method returns true when the event was handled. It returns false for an unknown action,
     * and for an unknown adType in requestAd or checkAdIsReady. When params are missing, it sends
     * INVALID_PARAM and still returns true. For example, requestAd with {"adType":1} starts a
     * rewarded preload and returns true, and the page gets its status later from RewardAdListener.
     */
    override fun handleEvent(event: H5Event): Boolean {
        when (event.action) {
            ACTION_REQUEST_AD -> {
                if (event.param == null) {
                    event.sendError(H5Event.Error.INVALID_PARAM)
                    return true
                }

                // Values 0, 1 and 2 select the default, rewarded and interstitial paths. Any other
                // value is declined with false.
                val adType = event.param.getInt(AD_TYPE_KEY)
                when (adType) {
                    AD_TYPE_DEFAULT -> {
                        // No reply is sent here. AdRequestListener later answers the same event
                        // with status true on load, or false when an error code list is reported.
                        lazyAdManager.load(event.activity, AdRequestListener(event));
                    }

                    AD_TYPE_REWARDED -> {
                        lazyRewardAd?.preloadAd(event.activity, RewardAdListener(event, this))
                    }

                    AD_TYPE_INTERSTITIAL -> {
                        // A fresh presenter is built for every interstitial request, and it is
                        // then preloaded with a listener bound to this event.
                        interstitialAd = ActivityAdPresenterHelper("")
                        interstitialAd?.preloadAd(event.activity, InterstitialAdListener(event, this))
                    }
                    else -> {
                        return false
                    }
                }
            }
            // AdLoad shows an ad and never uses sendBack. Every outcome is pushed as an
            // onAdLoadListener message tagged with the adType. Unlike the other two actions, an
            // unknown adType here reaches the empty else branch and still returns true.
            ACTION_AD_LOAD -> {
                if (event.param == null) {
                    event.sendError(H5Event.Error.INVALID_PARAM)
                    return true
                }
                val adType = event.param.getInt(AD_TYPE_KEY)
                when (adType) {
                    AD_TYPE_DEFAULT -> {
                        // Each lifecycle callback maps to one adLoadStatus string. For example,
                        // onShowBlocked pushes "onNoNeedShowAd" with adType 0. This default path
                        // reports the opened state from onAdShown, while the other two paths use
                        // onAdOpened.
                        lazyAdManager.showAd(event.activity, object : AdLifecycleCallback() {
                            override fun onAdShown(adItem: AdItem) {
                                sendAdEvent(event, AD_TYPE_DEFAULT, ON_AD_OPENED)
                            }

                            override fun onAdFailed(slot: Int) {
                                sendAdEvent(event, AD_TYPE_DEFAULT, ON_AD_FAILED)
                            }

                            override fun onAdClosed(adItem: AdItem?) {
                                sendAdEvent(event, AD_TYPE_DEFAULT, ON_AD_CLOSED)
                            }

                            override fun onAdStillLoading() {
                                sendAdEvent(event, AD_TYPE_DEFAULT, ON_AD_LOADING)
                            }

                            override fun onShowBlocked() {
                                sendAdEvent(event, AD_TYPE_DEFAULT, ON_NO_NEED_SHOW_AD)
                            }
                        })
                    }

                    AD_TYPE_REWARDED -> {
                        lazyRewardAd?.showAd(event.activity, object : AdLifecycleCallback() {
                            override fun onAdOpened(adItem: AdItem) {
                                sendAdEvent(event, AD_TYPE_REWARDED, ON_AD_OPENED)
                            }

                            override fun onAdFailed(slot: Int) {
                                sendAdEvent(event, AD_TYPE_REWARDED, ON_AD_FAILED)
                            }

                            override fun onAdClosed(adItem: AdItem?) {
                                sendAdEvent(event, AD_TYPE_REWARDED, ON_AD_CLOSED)
                            }

                            override fun onAdStillLoading() {
                                sendAdEvent(event, AD_TYPE_REWARDED, ON_AD_LOADING)
                            }

                            override fun onShowBlocked() {
                                sendAdEvent(event, AD_TYPE_REWARDED, ON_NO_NEED_SHOW_AD)
                            }
                        })
                    }
                    AD_TYPE_INTERSTITIAL -> {
                        // The load-phase listener is a NoOpAdListener, so only these lifecycle
                        // pushes reach the page. If no requestAd with type 2 came first, the safe
                        // call skips the show and nothing is sent.
                        interstitialAd?.loadAndShowAd(
                            event.activity,
                            NoOpAdListener(),
                            object : AdLifecycleCallback() {
                            override fun onAdOpened(adItem: AdItem) {
                                sendAdEvent(event, AD_TYPE_INTERSTITIAL, ON_AD_OPENED)
                            }

                            override fun onAdFailed(slot: Int) {
                                sendAdEvent(event, AD_TYPE_INTERSTITIAL, ON_AD_FAILED)
                            }

                            override fun onAdClosed(adItem: AdItem?) {
                                sendAdEvent(event, AD_TYPE_INTERSTITIAL, ON_AD_CLOSED)
                            }

                            override fun onAdStillLoading() {
                                sendAdEvent(event, AD_TYPE_INTERSTITIAL, ON_AD_LOADING)
                            }

                            override fun onShowBlocked() {
                                sendAdEvent(event, AD_TYPE_INTERSTITIAL, ON_NO_NEED_SHOW_AD)
                            }
                        })
                    }
                    else -> {
                    }
                }
            }

            ACTION_CHECK_AD_IS_READY -> {
                if (event.param == null) {
                    event.sendError(H5Event.Error.INVALID_PARAM)
                    return true
                }

                val adType = event.param.getInt(AD_TYPE_KEY)
                when (adType) {
                    AD_TYPE_DEFAULT -> {
                        // The reply is sent at once, with no waiting for a load. For types 1 and
                        // 2, the value is null when the helper or presenter is absent.
                        event.sendBack("status", lazyAdManager.isAdLoaded())
                    }
                    AD_TYPE_REWARDED -> {
                        event.sendBack("status", lazyRewardAd?.isAdLoaded())
                    }
                    AD_TYPE_INTERSTITIAL -> {
                        event.sendBack("status", interstitialAd?.hasAdLoaded())
                    }
                    else -> {
                        return false
                    }
                }
            }
            else -> {
                return false
            }
        }
        return true
    }

    /**
     * The interstitial presenter is not touched here, and it stays referenced by interstitialAd.
     */
    override fun onRelease() {
        lazyAdManager.reset()
        lazyRewardAd?.destroy()
    }

    override fun interceptEvent(event: H5Event): Boolean {
        return false
    }

    /**
     * The method builds a payload such as {"adType":1,"adLoadStatus":"onAdClosed"} and pushes it
     * through the event's bridge under the name "onAdLoadListener", passing null as the third
     * argument.
     */
    private fun sendAdEvent(event: H5Event, adType: Int, adLoadStatus: String) {
        val paramObj = JSONObject()
        paramObj.put(AD_TYPE_KEY, adType)
        paramObj.put("adLoadStatus", adLoadStatus)
        event.bridge.sendToWeb(ON_AD_LOAD_LISTENER, paramObj, null)
    }

    /**
     * This class answers a rewarded requestAd. It sends status true when the ad loads and false
     * when an error code list is reported. On close, it pushes onAdRewarded for adType 1 through
     * the plugin's private sendAdEvent, which is why it holds the plugin.
     */
    class RewardAdListener(private val h5Event : H5Event, private val adPlugin: AdPlugin) : AdLoadListener {
        override fun onAdLoaded(adItem: AdItem?, curLevelRequestType: Int) {
            h5Event.sendBack("status", true)
        }

        override fun onAdClosed() {
            adPlugin.sendAdEvent(h5Event, AD_TYPE_REWARDED, ON_AD_REWARDED)

        }

        override fun onAdClicked(adItem: AdItem?) {

        }

        override fun onAdImpressed(adItem: AdItem?) {

        }

        override fun onAdImpressionRevenue(adRevenueInfo: AdRevenueInfo?) {

        }

        override fun onAdRevenueUpdated(adRevenueInfo: AdRevenueInfo?) {

        }

        /**
         * A load failure sends nothing itself. The false reply reaches the page only through
         * onErrorCodeListReported.
         */
        override fun onAdFailedToLoad(code: String, errorMsg: String, adItem: AdItem?, curLevelRequestType: Int) {

        }

        override fun onSaasEachRequestResult(isSuccess: Boolean, adItem: AdItem?, code: String?, errorMsg: String?) {

        }

        override fun onErrorCodeListReported(errorCodeList: String?) {
            h5Event.sendBack("status", false)
        }
    }

    /**
     * This class has the same shape as RewardAdListener, callback for callback, including the
     * payload its onAdClosed pushes. It is attached to the interstitial preload started by
     * requestAd.
     */
    class InterstitialAdListener(private val h5Event : H5Event, private val adPlugin: AdPlugin) : AdLoadListener {
        override fun onAdLoaded(adItem: AdItem?, curLevelRequestType: Int) {
            h5Event.sendBack("status", true)
        }

        override fun onAdClosed() {
            adPlugin.sendAdEvent(h5Event, AD_TYPE_REWARDED, ON_AD_REWARDED)

        }

        override fun onAdClicked(adItem: AdItem?) {

        }

        override fun onAdImpressed(adItem: AdItem?) {

        }

        override fun onAdImpressionRevenue(adRevenueInfo: AdRevenueInfo?) {

        }

        override fun onAdRevenueUpdated(adRevenueInfo: AdRevenueInfo?) {

        }

        override fun onAdFailedToLoad(code: String, errorMsg: String, adItem: AdItem?, curLevelRequestType: Int) {

        }

        override fun onSaasEachRequestResult(isSuccess: Boolean, adItem: AdItem?, code: String?, errorMsg: String?) {

        }

        override fun onErrorCodeListReported(errorCodeList: String?) {
            h5Event.sendBack("status", false)
        }
    }

    /**
     * Every callback is empty. It is passed as the load listener when AdLoad shows an
     * interstitial, so load-phase events from that call produce no messages.
     */
    class NoOpAdListener : AdLoadListener {
        override fun onAdLoaded(adItem: AdItem?, curLevelRequestType: Int) {

        }

        override fun onAdClosed() {

        }

        override fun onAdClicked(adItem: AdItem?) {

        }

        override fun onAdImpressed(adItem: AdItem?) {

        }

        override fun onAdImpressionRevenue(adRevenueInfo: AdRevenueInfo?) {

        }

        override fun onAdRevenueUpdated(adRevenueInfo: AdRevenueInfo?) {

        }

        override fun onAdFailedToLoad(code: String, errorMsg: String, adItem: AdItem?, curLevelRequestType: Int) {

        }

        override fun onSaasEachRequestResult(isSuccess: Boolean, adItem: AdItem?, code: String?, errorMsg: String?) {

        }

        override fun onErrorCodeListReported(errorCodeList: String?) {

        }
    }


    /**
     * This listener is used for the default-type preload. It holds no plugin reference, so it
     * sends only status replies, never lifecycle pushes.
     */
    class AdRequestListener(private val h5Event : H5Event) : AdLoadListener {
        override fun onAdLoaded(adItem: AdItem?, curLevelRequestType: Int) {
            h5Event.sendBack("status", true)
        }

        override fun onAdClosed() {

        }

        override fun onAdClicked(adItem: AdItem?) {

        }

        override fun onAdImpressed(adItem: AdItem?) {

        }

        override fun onAdImpressionRevenue(adRevenueInfo: AdRevenueInfo?) {

        }

        override fun onAdRevenueUpdated(adRevenueInfo: AdRevenueInfo?) {

        }

        override fun onAdFailedToLoad(code: String, errorMsg: String, adItem: AdItem?, curLevelRequestType: Int) {

        }

        override fun onSaasEachRequestResult(isSuccess: Boolean, adItem: AdItem?, code: String?, errorMsg: String?) {

        }

        override fun onErrorCodeListReported(errorCodeList: String?) {
            h5Event.sendBack("status", false)
        }
    }

    /**
     * The page must send 0, 1 or 2 as "adType", and it receives the ON_ strings as "adLoadStatus"
     * values inside onAdLoadListener messages.
     */
    companion object {
        const val ON_AD_LOAD_LISTENER = "onAdLoadListener"
        internal const val AD_TYPE_DEFAULT = 0
        internal const val AD_TYPE_REWARDED = 1
        internal const val AD_TYPE_INTERSTITIAL = 2
        internal const val AD_TYPE_KEY = "adType"
        internal const val VALUE_KEY = "value"

        const val ON_AD_OPENED = "onAdOpened"
        const val ON_AD_FAILED = "onAdFailed"
        const val ON_AD_LOADING = "onAdLoading"
        const val ON_AD_CLOSED = "onAdClosed"
        const val ON_AD_REWARDED = "onAdRewarded"
        const val ON_NO_NEED_SHOW_AD = "onNoNeedShowAd"

        const val ACTION_REQUEST_AD = "requestAd" //请求带加载
        const val ACTION_CHECK_AD_IS_READY = "checkAdIsReady" //检查是否加载了广告
        const val ACTION_AD_LOAD = "AdLoad"
    }
}
