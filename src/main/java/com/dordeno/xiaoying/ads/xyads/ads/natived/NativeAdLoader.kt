/*
 * Loads one native ad for a placement and warms its media before handing it to the caller. loadAd
 * picks the recommend or the banner fetch from AdRepository, runs it on the io scheduler and
 * delivers the response on the main thread to AdLoadCallback. On success the callback fills the
 * loader's single NativeAdHolder with the ad data and feedback reasons, then starts a background
 * image or video prefetch. It attaches the shown listener and passes the holder to the load
 * listener. Failures reach onAdLoadFailed with the response's own code, -999 for an empty
 * placement id, or -998 for a stream error.
 */
package com.dordeno.xiaoying.ads.xyads.ads.natived

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import io.reactivex.android.schedulers.AndroidSchedulers
import coil.Coil
import coil.decode.DecodeResult
import coil.decode.Decoder
import coil.request.CachePolicy
import coil.request.ImageRequest
import com.dordeno.trdparty.videocache.VideoCacheProxy
import com.dordeno.trdparty.videocache.precache.PreCacheItem
import com.dordeno.xiaoying.ads.xyads.R
import com.dordeno.xiaoying.ads.xyads.ads.api.XYAdInfoResp
import io.reactivex.disposables.Disposable
import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.schedulers.Schedulers
import app.ads.api.AdRepository
import ui.AdInfo
import listener.AdListener2
import listener.AdLoadListener

class NativeAdLoader(val context: Context, val placementId: String,
                     private val adPos: Int,
                     private val isRecommendAd: Boolean,//列表插入数据区分是否是来自推荐广告
                     private val needExposeClean: Boolean) {
    /**
     * Created once per loader, so each successful load writes into the same AdInfo and isReady
     * reflects the latest one.
     */
    private val adRequest = NativeAdHolder(AdInfo(), adPos, isRecommendAd)

    fun isReady():Boolean{
        return adRequest.adInfo.isReady()
    }


    /**
     * Resolved from resources once at construction; the same four reasons, in this order, are
     * attached to every loaded ad.
     */
    private var feedbackReasons = arrayOf(
            context.getString(R.string.xyads_feedback_dialog_cannot_close),
            context.getString(R.string.xyads_feedback_dialog_not_interested),
            context.getString(R.string.xyads_feedback_dialog_bad_content),
            context.getString(R.string.xyads_feedback_dialog_cannot_display)
    )

    fun loadAd(listener: AdLoadListener?, shownListener: AdListener2?) {
        // Fails synchronously, before any thread switch or network work.
        if (placementId.isEmpty()) {
            listener?.onAdLoadFailed(-999, "empty placement id")
            return
        }
        // Wrapping the flag in Single.just defers the fetch into the chain, so the choice and the
        // request both run on the io scheduler set by subscribeOn.
        Single.just(isRecommendAd).flatMap {
            if (it) AdRepository.fetchRecommend(adPos, placementId, 0,
                    needExposeClean)
            else
                AdRepository.fetchBanner(placementId)
        }.observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(AdLoadCallback(listener, this, shownListener))
    }

    private class AdLoadCallback(val listener: AdLoadListener?, val loader: NativeAdLoader,
                                 val shownListener: AdListener2?
    ) : SingleObserver<XYAdInfoResp> {
        override fun onSubscribe(d: Disposable) {
        }

        override fun onSuccess(t: XYAdInfoResp) {
            // A response with success false is forwarded with its own code and message, and the
            // holder is left untouched.
            if (!t.success) {
                listener?.onAdLoadFailed(t.code, t.message)
            } else {
                loader.apply {
                    // Must run before the checks below, because adType and contentUrl are read
                    // from the data set here.
                    adRequest.adInfo.setAdData(placementId, t.data)
                    adRequest.adInfo.feedbackReasons = feedbackReasons
                    adRequest.adInfo.feedbackEnabled = true
                    //预加载图片
                    if (adRequest.adInfo.adType == "image"
                            && !adRequest.adInfo.contentUrl.isNullOrEmpty()) {
                        // The decoder returns a black drawable and the memory cache is off, so the
                        // image is downloaded without being decoded or kept as a bitmap.
                        val imageRequest = ImageRequest.Builder(context.applicationContext)
                                .data(adRequest.adInfo.contentUrl)
                                .memoryCachePolicy(CachePolicy.DISABLED)
                                // 不解码图片，直接返回黑色占位图
                                .decoderFactory { _, _, _ ->
                                    object : Decoder {
                                        override suspend fun decode(): DecodeResult {
                                            return DecodeResult(ColorDrawable(Color.BLACK), false)
                                        }
                                    }
                                }
                                .build()
                        // The result is not awaited, so onAdLoaded is called without waiting for
                        // the image.
                        Coil.imageLoader(context).enqueue(imageRequest)
                    } else if (loader.adRequest.adInfo.adType == "video") {
                        //预缓存视频
                        val urlStr = loader.adRequest.adInfo.contentUrl
                        if (urlStr?.isNotEmpty() == true) {
                            // Any exception from the cache proxy is printed and swallowed, so a
                            // caching failure still lets the ad be delivered.
                            try {
                                val totalCount = 5
                                val proxy = VideoCacheProxy.getInstance()
                                val item = PreCacheItem(urlStr)
                                proxy.addPreCacheItems(listOf(item))
                            } catch (ex: Exception) {
                                ex.printStackTrace()
                            }
                        }
                    }
                    // Set before onAdLoaded so the shown listener is already on the holder when
                    // the caller receives it.
                    adRequest.listener = shownListener
                    listener?.onAdLoaded(adRequest)
                }
            }
        }

        override fun onError(e: Throwable) {
            // The throwable's message may be null and is passed on as is.
            listener?.onAdLoadFailed(-998, e.message)
        }
    }
}
