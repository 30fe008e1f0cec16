/*
 * Requests an ad-exchange bid for an interstitial and, when content is present, opens
 * XYAdxActivity to show it. loadAd checks the parameters, builds an XYAdxRequest and sends it
 * through AdRepository.requestBid on the io scheduler, with the result delivered to AdxBidCallback
 * on the main thread. That callback reports every outcome as a load failure. adxInfo is only
 * assigned at construction here, so show and isReady rely on what hasAdContent reports for that
 * instance. show hands adxInfo and the listener to the shared XYAdActLauncher before starting the
 * activity.
 */
package app.ads.interstitial

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import app.ads.api.AdRepository
import wi.AdListener2
import wi.XyAdLoadCallback
import com.dordeno.xiaoying.ads.xyads.ads.api.XYAdxBidResp
import com.dordeno.xiaoying.ads.xyads.ads.api.XYAdxRequest
import com.dordeno.xiaoying.ads.xyads.ads.common.XYAdActLauncher
import com.dordeno.xiaoying.ads.xyads.ads.data.CustomEventParams
import com.dordeno.xiaoying.ads.xyads.ads.data.XYAdxInfo
import com.dordeno.xiaoying.ads.xyads.ads.ui.XYAdsActState
import com.dordeno.xiaoying.ads.xyads.ads.ui.XYAdxActivity
import io.reactivex.disposables.Disposable
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class AdxInterstitialAds(ctx: Context) {

    val context: Context = ctx

    private var adxInfo = XYAdxInfo()

    /**
     * Uses the same hasAdContent test that show checks first, so a caller that tests isReady first
     * sees the same outcome.
     */
    val isReady: Boolean
        get() = adxInfo.hasAdContent()

    fun loadAd(customEventParams: CustomEventParams, iAdLoadListener: XyAdLoadCallback<XYAdxInfo>) {
        // Both checks run before any network work: a bid floor of exactly 0.0, or a null or empty
        // adxAdUnitId, fails with -999 before loadAd returns.
        if (customEventParams.bidFloor == 0.0 || TextUtils.isEmpty(customEventParams.adxAdUnitId)) {
            iAdLoadListener.onAdLoadFailed(-999, "bidFloor=0 or adx_ad_unit_id is null")
            return
        }
        val request = XYAdxRequest().also {
            it.adSource = customEventParams.adSource
            // A null ad position is sent as the placement "-1".
            it.placement = customEventParams.adPosition ?: "-1"
            it.adUnitId = customEventParams.adxAdUnitId ?: ""
            it.sspAdUnit = customEventParams.sspAdUnitId
            it.bidFloor = customEventParams.bidFloor
            it.uuid = customEventParams.uuid
        }
        // subscribeOn puts the bid request on the io scheduler and observeOn delivers
        // AdxBidCallback's calls on the main thread.
        AdRepository.requestBid(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(AdxBidCallback(iAdLoadListener, this@AdxInterstitialAds))
    }

    fun show(ctx: Context, iAdShownListener: AdListener2) {
        if (!adxInfo.hasAdContent()) return
        try {
            // The info and listener are stored on a singleton launcher, so a later show call
            // replaces what an earlier one set.
            val actLauncher = XYAdActLauncher.getInstance()
            actLauncher.adxInfoService = adxInfo
            actLauncher.adsStatusListener = iAdShownListener
            val intent = Intent(ctx, XYAdxActivity::class.java)
            intent.putExtra("intent_state", XYAdsActState.Interstitial.name)
            ctx.startActivity(intent)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    private class AdxBidCallback(private val iAdLoadListener: XyAdLoadCallback<XYAdxInfo>, private val owner: AdxInterstitialAds) : SingleObserver<XYAdxBidResp> {
        // Adx interstitials are not supported, so every bid response is reported as a failure.
        override fun onSuccess(xyAdxBidResp: XYAdxBidResp) {
            // The response's success flag is forced to false before the failure is reported with
            // the response's own code.
            xyAdxBidResp.success = false
            iAdLoadListener.onAdLoadFailed(xyAdxBidResp.code, "unsupported adx inter")
        }

        override fun onError(e: Throwable) {
            // Request errors are reported as -998 with the exception message, which may be null.
            iAdLoadListener.onAdLoadFailed(-998, e.message)
        }

        override fun onSubscribe(d: Disposable) {
        }
    }

    companion object {
        const val TAG = "XYAdxInterstitialAds"
    }
}
