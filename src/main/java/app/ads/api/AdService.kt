/*
 * Declares the Retrofit endpoints that AdRepository posts to. Each endpoint takes a prebuilt JSON
 * RequestBody and returns a Single of the parsed reply. The paths are const vals, so they can
 * appear in the POST annotations and can also be passed as the path argument when request bodies
 * are built.
 */
package app.ads.api

import com.dordeno.mobile.platform.httpcore.BaseResponse
import com.dordeno.xiaoying.ads.xyads.ads.api.XYAdInfoResp
import com.dordeno.xiaoying.ads.xyads.ads.api.XYAdRecommendInfoResp
import com.dordeno.xiaoying.ads.xyads.ads.api.XYAdxBidResp
import io.reactivex.Single
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST

interface AdService {
    @POST(recommendPath)
    fun queryRecommend(@Body body: RequestBody): Single<XYAdRecommendInfoResp>

    @POST(bannerQueryPath)
    fun queryBanner(@Body body: RequestBody): Single<XYAdInfoResp>

    @POST(bidPath)
    fun postBid(@Body body: RequestBody): Single<XYAdxBidResp>

    @POST(exposurePath)
    fun postExposure(@Body body: RequestBody): Single<BaseResponse>

    /**
     * Relative paths resolve against the base URL of the Retrofit instance that serves this
     * interface.
     */
    @POST(actionPath)
    fun postActionPath(@Body body: RequestBody): Single<BaseResponse>

    /**
     * These annotations carry full URLs, so Retrofit ignores the base URL for them; AdRepository
     * picks them when XYAds.isDebug is false.
     */
    @POST(exposureUrl)
    fun postExposureUrl(@Body body: RequestBody): Single<BaseResponse>

    @POST(actionUrl)
    fun postActionUrl(@Body body: RequestBody): Single<BaseResponse>

    companion object {
        /** 推荐广告接口 */
        const val recommendPath = "/api/rest/adc/ad/recommend"

        /** 上报广告曝光路径 */
        const val exposurePath = "/api/rest/rs/exposure/report"

        /** 上报广告点击路径 */
        const val actionPath = "/api/rest/rs/action/report"

        /** ADX 实时竞价请求 */
        const val bidPath = "/api/rest/adx/rtb/bid"

        /** 上报广告曝光 Url */
        const val exposureUrl = "https://reports.example/api/rest/rs/exposure/report"

        /** 上报广告点击 Url */
        const val actionUrl = "https://reports.example/api/rest/rs/action/report"

        /** Banner 接口 */
        const val bannerQueryPath = "/api/rest/support/advertise/v2/banner/query"
    }
}
