/*
 * Loads one ADX banner for a custom event. loadAd parses the "parameter" server value as
 * CustomEventParams, then stamps the source and a fresh id. It rejects a zero floor or a missing
 * ad unit and sends the bid request on the io scheduler. onBid runs on the main thread, puts the
 * first bid's markup into a WebView and reports success. The error codes are -888 for a parse
 * failure, -999 for bad parameters, -998 for a request error, and the server's code when there is
 * no bid.
 */
package com.google.ads.mediation.xyads

import android.view.View
import android.webkit.WebView
import app.ads.api.AdRepository
import com.dordeno.xiaoying.ads.xyads.ads.api.XYAdxBidResp
import com.dordeno.xiaoying.ads.xyads.ads.data.CustomEventParams
import com.dordeno.xiaoying.ads.xyads.ads.api.XYAdxRequest
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.mediation.MediationAdLoadCallback
import com.google.android.gms.ads.mediation.MediationBannerAd
import com.google.android.gms.ads.mediation.MediationBannerAdCallback
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration
import com.google.gson.Gson
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.UUID

/**
 * Loads one ADX banner for the custom event: bids with the JSON server parameter and shows the
 * winning bid's markup in a web view, the banner's view.
 */
class XYAdsBannerCustomEventLoader(
    private val configs: MediationBannerAdConfiguration,
    private val callback: MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback>
) : MediationBannerAd {

    /**
     * Null until onBid succeeds; it is set before callback.onSuccess, so getView is only valid
     * after success.
     */
    private var bannerView: WebView? = null

    fun loadAd() {
        // getString gives null when the key is absent; Gson then returns null for a null string,
        // and the !! throws into the catch, which reports -888.
        val params = configs.serverParameters.getString("parameter")
        val eventParams = try {
            Gson().fromJson(params, CustomEventParams::class.java)!!.apply {
                adSource = "admob"
                // A UUID string has 36 characters, 4 of them dashes, so the id sent is 32
                // characters.
                uuid = UUID.randomUUID().toString().replace("-", "")
            }
        } catch (ex: Exception) {
            callback.onFailure(AdError(-888, "Exception=${ex::class.java.simpleName},params={$params}", ""))
            return
        }
        // The floor is compared exactly, so a tiny nonzero floor such as 0.0001 still goes on to
        // bid.
        if (eventParams.bidFloor == 0.0 || eventParams.adxAdUnitId.isNullOrEmpty()) {
            callback.onFailure(AdError(-999, "bidFloor=0 or adx_ad_unit_id is null", ""))
            return
        }
        val request = XYAdxRequest().also {
            it.adSource = eventParams.adSource
            // "-1" stands in for a missing position; the other fields are copied as they are.
            it.placement = eventParams.adPosition ?: "-1"
            it.adUnitId = eventParams.adxAdUnitId
            it.sspAdUnit = eventParams.sspAdUnitId
            it.bidFloor = eventParams.bidFloor
            it.uuid = eventParams.uuid
        }
        // The request runs on an io thread, but both results come back on the main thread, where
        // the WebView in onBid has to be created.
        AdRepository.requestBid(request)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ onBid(it) }, { callback.onFailure(AdError(-998, it.message ?: "", "")) })
    }

    private fun onBid(resp: XYAdxBidResp) {
        // Only the first bid is used; a null or empty data list leaves adm null, which fails
        // below.
        val adm = resp.data?.firstOrNull()?.adm
        if (!resp.success || adm.isNullOrEmpty()) {
            // The server's own code is passed on, with "no bid" when it sends no message.
            callback.onFailure(AdError(resp.code, resp.message ?: "no bid", ""))
            return
        }
        bannerView = WebView(configs.context).apply {
            // A null base URL makes the markup load with an about:blank origin.
            loadDataWithBaseURL(null, adm, "text/html", "utf-8", null)
        }
        // onSuccess may return null, in which case the safe call skips the impression report.
        callback.onSuccess(this)?.reportAdImpression()
    }

    /**
     * Throws if the view is asked for before onBid has created it.
     */
    override fun getView(): View = bannerView!!
}
