/*
 * Loads one interstitial ad from AdRepository, warms a cache for its image or video, and opens one
 * of two ad activities to show it. load picks fetchRecommend or fetchBanner by isRecommendAd, runs
 * the fetch on the io scheduler and passes the response to AdInfoCallback on the main thread. The
 * callback writes the response into the single adInfo instance and starts a Coil image prefetch or
 * a video pre-cache item according to its type. It then reports success, or resets adInfo and
 * reports failure. show passes adInfo and the listener to the XYAdActLauncher singleton and picks
 * XYAdActivityV2 or XYAdActivity from adInfo.useV2Activity.
 */
package app.ads.interstitial

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import app.ads.api.AdRepository
import listener.AdShownListener
import wi.XyAdLoadCallback
import ui.AdInfo
import ui.XyAdConfig
import coil.ImageLoader
import coil.decode.DecodeResult
import coil.decode.Decoder
import coil.fetch.SourceResult
import coil.imageLoader
import coil.request.CachePolicy
import coil.request.ImageRequest
import coil.request.Options
import com.dordeno.trdparty.videocache.VideoCacheProxy
import com.dordeno.trdparty.videocache.precache.PreCacheItem
import com.dordeno.xiaoying.ads.xyads.ads.api.XYAdInfoResp
import com.dordeno.xiaoying.ads.xyads.ads.common.XYAdActLauncher
import com.dordeno.xiaoying.ads.xyads.ads.ui.XYAdActivity
import com.dordeno.xiaoying.ads.xyads.ads.ui.XYAdActivityV2
import com.dordeno.xiaoying.ads.xyads.ads.ui.XYAdsActState
import io.reactivex.disposables.Disposable
import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class XyInterstitialAd(
    val ctx: Context,
    val placementId: String,
    private val adPos: Int,
    private val isRecommendAd: Boolean,
    private val needExposeClean: Boolean
) {

    /**
     * One mutable instance is updated in place by every load, so the AdInfo given to onAdLoaded is
     * the same object a later load overwrites or resets.
     */
    private var adInfo: AdInfo = AdInfo()

    val isReady: Boolean get() = adInfo.isReady()

    fun load(iAdLoadListener: XyAdLoadCallback<AdInfo>?) {
        // An empty placement fails at once with -999 and no request is made.
        if (placementId.isEmpty()) {
            iAdLoadListener?.onAdLoadFailed(-999, "empty placement id")
            return
        }
        // Wrapping the flag in just and flatMap puts the choice of fetch inside the chain, so
        // whichever fetch is chosen also runs on the io scheduler.
        Single.just(isRecommendAd)
                .flatMap { isRecommendAd ->
                    if (isRecommendAd) {
                        AdRepository.fetchRecommend(adPos, placementId, 2, needExposeClean)
                    } else {
                        AdRepository.fetchBanner(placementId)
                    }
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(AdInfoCallback(iAdLoadListener, this))
    }

    /**
     * This writes to the current adInfo. Whether the value survives a later load depends on how
     * AdInfo.update treats displayConfig.
     */
    fun setDisplayConfig(displayConfig: XyAdConfig) {
        adInfo.displayConfig = displayConfig
    }

    fun show(ctx: Context, iAdShownListener: AdShownListener) {
        if (!adInfo.isReady()) return
        try {
            val actLauncher = XYAdActLauncher.getInstance()
            actLauncher.adInfo = adInfo
            actLauncher.shownListener = iAdShownListener
            // Both activities get the same three extras; useV2Activity only changes which activity
            // class is started.
            val intent = if (adInfo.useV2Activity) {
                Intent(ctx, XYAdActivityV2::class.java).also {
                    it.putExtra("intent_state", XYAdsActState.Interstitial.name)
                    it.putExtra("intent_isrecommendad", isRecommendAd)
                    it.putExtra("intent_adpos", adPos)
                }
            } else {
                Intent(ctx, XYAdActivity::class.java).also {
                    it.putExtra("intent_state", XYAdsActState.Interstitial.name)
                    it.putExtra("intent_isrecommendad", isRecommendAd)
                    it.putExtra("intent_adpos", adPos)
                }
            }
            ctx.startActivity(intent)
        } catch (e: Throwable) {
            // Failures such as a failed startActivity are printed and swallowed, and the listener
            // is not told.
            e.printStackTrace()
        }
    }

    private class AdInfoCallback(private val iAdLoadListener: XyAdLoadCallback<AdInfo>?, private val owner: XyInterstitialAd) : SingleObserver<XYAdInfoResp> {

        override fun onSuccess(t: XYAdInfoResp) {
            // An unsuccessful response is reported with its own code and message, and adInfo is
            // left as it was.
            if (!t.success) {
                iAdLoadListener?.onAdLoadFailed(t.code, t.message)
                return
            }

            // update runs before the validity check, so even an invalid response overwrites
            // adInfo; the else branch then resets it.
            owner.adInfo.setAdData(owner.placementId, t.data)

            if (owner.adInfo.isReady()) {
                val adContent = owner.adInfo.contentUrl
                // An "image" with a non-empty url is prefetched and a "video" with a url is
                // pre-cached. Any other valid type skips preloading but is still reported as
                // loaded.
                if (owner.adInfo.adType == "image" && adContent?.isNotEmpty() == true) {
                    // Preload the image with a placeholder decoder, bypassing the memory cache.
                    val polineRequest = ImageRequest.Builder(owner.ctx.applicationContext)
                        .data(owner.adInfo.contentUrl)
                        .memoryCachePolicy(CachePolicy.DISABLED)
                        .decoderFactory { result, options, imageLoader -> placeholderFactory(result, options, imageLoader) }
                        .build()
                    // enqueue returns at once, so onAdLoaded fires without waiting for the
                    // prefetch to finish.
                    owner.ctx.imageLoader.enqueue(polineRequest)
                } else if (owner.adInfo.adType == "video") {
                    if (adContent?.isNotEmpty() == true) {
                        try {
                            // Exceptions from the cache proxy are printed and ignored, so a
                            // pre-cache failure never becomes a load failure.
                            val proxy = VideoCacheProxy.getInstance()
                            proxy.addPreCacheItems(listOf(PreCacheItem(adContent)))
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
                iAdLoadListener?.onAdLoaded(owner.adInfo)
            } else {
                // Resetting clears what update wrote, so isReady is false again before the -998
                // failure is reported.
                owner.adInfo.reset()
                iAdLoadListener?.onAdLoadFailed(-998, "adInfo type is invalid...")
            }
        }

        override fun onError(e: Throwable) {
            // Fetch errors are reported as -998 with the exception message, which may be null.
            iAdLoadListener?.onAdLoadFailed(-998, e.message)
        }

        override fun onSubscribe(d: Disposable) {
        }

        companion object {
            /**
             * Ignores its arguments and always returns the same decoder object, whatever the
             * fetched source holds.
             */
            fun placeholderFactory(
                result: SourceResult,
                options: Options,
                loader: ImageLoader
            ): Decoder = ColorPlaceholderDecoder

            private object ColorPlaceholderDecoder : Decoder {
                /**
                 * Returns a black ColorDrawable with isSampled false and never reads the source
                 * bytes.
                 */
                override suspend fun decode(): DecodeResult = DecodeResult(ColorDrawable(Color.BLACK), false)
            }
        }
    }
}
