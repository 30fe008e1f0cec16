/*
 * Loads one ad for a placement and keeps it so a reward activity can show it later. loadAd picks a
 * recommend or banner fetch from AdRepository and runs it as an RxJava Single. The result goes to
 * AdLoadCallback, which fills the shared adData, starts preloading its image or video, and then
 * tells the caller. isReady and showRewardAd both depend on that state, so showRewardAd does
 * nothing until a load succeeds. setDisplayConfig writes onto the same AdInfo object.
 */
package app.ad

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import coil.Coil
import coil.decode.DecodeResult
import coil.decode.Decoder
import coil.request.CachePolicy
import coil.request.ImageRequest
import com.dordeno.trdparty.videocache.VideoCacheProxy
import com.dordeno.trdparty.videocache.precache.PreCacheItem
import com.dordeno.xiaoying.ads.xyads.ads.api.XYAdInfoResp
import com.dordeno.xiaoying.ads.xyads.ads.common.XYAdActLauncher
import com.dordeno.xiaoying.ads.xyads.ads.ui.XYAdActivity
import com.dordeno.xiaoying.ads.xyads.ads.ui.XYAdsActState
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.SingleObserver
import io.reactivex.SingleSource
import io.reactivex.disposables.Disposable
import app.ads.api.AdRepository
import ui.AdInfo
import ui.XyAdConfig
import listener.AdListener2
import wi.XyAdCloseCallback
import wi.XyAdLoadCallback

class XyAdInstance(
    val ctx: Context, val placementId: String, val adPos: Int, val isRecommendAd: Boolean,
    val needExposeClean: Boolean
) {
    /**
     * One AdInfo per instance: each successful load refills this same object rather than replacing
     * it.
     */
    private var adData: AdInfo = AdInfo()

    val isReady: Boolean
        get() = adData.isReady()

    @SuppressLint("CheckResult")
    fun loadAd(iAdLoadListener: XyAdLoadCallback<AdInfo>?) {
        // Fails at once with code -999, without subscribing, so an empty placement never reaches
        // the repository.
        if (placementId.isEmpty()) {
            iAdLoadListener?.onAdLoadFailed(-999, "empty placement id")
            return
        }
        // The subscription is not kept, so a load in flight cannot be cancelled from this class.
        Single.just(isRecommendAd).flatMap { createAdSource(it) }
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(AdLoadCallback(iAdLoadListener))
    }

    fun setDisplayConfig(displayConfig: XyAdConfig) {
        adData.displayConfig = displayConfig
    }

    fun showRewardAd(
        ctx: Context, iAdShownListener: AdListener2, iAdRewardListener: XyAdCloseCallback
    ) {
        // Returns silently when no valid ad is loaded; callers can check isReady first.
        if (!adData.isReady()) {
            return
        }

        try {
            // The launcher singleton carries the ad and both listeners to the activity, so a
            // second show overwrites the first one's listeners.
            XYAdActLauncher.getInstance().apply {
                adInfo = adData
                shownListener = iAdShownListener
                rewardListener = iAdRewardListener
            }

            val intent = Intent(ctx, XYAdActivity::class.java).apply {
                putExtra("intent_state", XYAdsActState.Reward.name)
                putExtra("intent_isrecommendad", isRecommendAd)
                putExtra("intent_adpos", adPos)
                // NEW_TASK lets ctx be a non-activity context, such as the application context.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            ctx.startActivity(intent)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    private fun createAdSource(isRecommendAd: Boolean): SingleSource<XYAdInfoResp> {
        // Recommend ads pass adPos, a count of 1 and needExposeClean; banner ads use only
        // placementId.
        return if (isRecommendAd) {
            AdRepository.fetchRecommend(
                adPos, placementId, 1, needExposeClean,
            )
        } else {
            AdRepository.fetchBanner(placementId)
        }
    }

    private inner class AdLoadCallback(private val listener: XyAdLoadCallback<AdInfo>?) :
        SingleObserver<XYAdInfoResp> {
        override fun onSubscribe(d: Disposable) {}

        override fun onSuccess(t: XYAdInfoResp) {
            if (!t.success) {
                listener?.onAdLoadFailed(t.code, t.message)
                return
            }

            // A response with success false reports its own code and message and leaves adData
            // unchanged.
            adData.setAdData(placementId, t.data)

            // 预加载画面
            val adPic = adData.contentUrl
            // Only a non-empty mediaUrl is preloaded; any other mediaType still reports loaded,
            // with no preload.
            if (adData.adType == "image" && adPic != null && adPic.isNotEmpty()) {
                // Memory caching is off and the decoder skips real decoding, so this request only
                // downloads the image.
                val request = ImageRequest.Builder(ctx.applicationContext).data(adData.contentUrl)
                    .memoryCachePolicy(CachePolicy.DISABLED)
                    .decoderFactory { _, _, _ -> PlaceholderFetcher }.build()
                Coil.imageLoader(ctx).enqueue(request)
            } else if (adData.adType == "video" && adPic != null && adPic.isNotEmpty()) {
                try {
                    // A failure to queue the video pre-cache is printed and does not stop
                    // onAdLoaded.
                    VideoCacheProxy.getInstance().addPreCacheItems(listOf(PreCacheItem(adPic)))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // Called after preloading is only queued, not finished.
            listener?.onAdLoaded(adData)
        }

        override fun onError(e: Throwable) {
            // Any stream error, including a repository exception, is reported as -998 with the
            // throwable's message.
            listener?.onAdLoadFailed(-998, e.message)
        }
    }

    // 仅用于预加载：图片下载后不做真正解码，直接返回黑色占位图
    private object PlaceholderFetcher : Decoder {
        /**
         * Returns a black drawable marked as not sampled for any input, without reading the
         * downloaded bytes.
         */
        override suspend fun decode(): DecodeResult {
            return DecodeResult(
                ColorDrawable(Color.BLACK), false
            )
        }
    }


}
