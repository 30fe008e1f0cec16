/*
 * Builds JSON payloads for ad recommendation, banner, bid, click and exposure calls and sends them
 * through the AdService interface via HttpCoreFacade. The query methods return a Single for the
 * caller to subscribe to. Each request is subscribed on the io scheduler, and any exception thrown
 * while the request is being built is turned into Single.error. The report methods are
 * fire-and-forget: they drop empty material ids, subscribe internally and only print errors. When
 * XYAds.isDebug is true, reports go to relative paths wrapped by buildJsonRequestWithMeta;
 * otherwise they go to absolute URLs with a body from buildJsonBody built against the same path
 * constant.
 */
package app.ads.api

import com.google.gson.Gson
import com.dordeno.mobile.platform.httpcore.BaseResponse
import com.dordeno.xiaoying.ads.xyads.ads.XYAds
import com.dordeno.xiaoying.ads.xyads.ads.api.XYAdInfoResp
import com.dordeno.xiaoying.ads.xyads.ads.api.XYAdRecommendInfoResp
import com.dordeno.xiaoying.ads.xyads.ads.api.XYAdxBidResp
import com.dordeno.xiaoying.ads.xyads.ads.api.XYAdxRequest
import com.dordeno.xiaoying.ads.xyads.ads.common.Logger
import device.DeviceInfo
import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.SingleSource
import io.reactivex.disposables.Disposable
import http.core.BaseRequestBuilder
import http.core.HttpCoreFacade
import http.core.JsonBodyBuilder
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject
import io.reactivex.schedulers.Schedulers
import reporter.AdEventReporter

object AdRepository {

    /**
     * Asks for one recommended ad and reduces the list reply to its first entry through
     * buildAdInfo.
     */
    fun fetchRecommend(
        adPos: Int,
        placementId: String,
        adType: Int,
        needExposeClean: Boolean
    ): Single<XYAdInfoResp> {
        // Failures while building the payload or the service surface as Single.error instead of
        // being thrown at the caller.
        return try {
            val url: String = AdService.recommendPath
            val jsonObject = JSONObject().apply {
                put("adPosition", adPos.toString())
                put("adUnitId", placementId)
                put("adPositionType", adType)
                // Requests a single item, which matches buildAdInfo reading only index 0.
                put("size", 1)

                // 最近浏览的素材
                val lastVisitUnitId = AdEventReporter.getLatestVisits(adPos)
                // The key is left out when no visit is recorded; otherwise it is sent as a
                // one-element array, for example ["u1"].
                lastVisitUnitId?.let {
                    put("latestVisits", JSONArray().put(it))
                }
                put("exposeClean", needExposeClean)
            }
            HttpCoreFacade.getRequestProxy().request(
                HttpCoreFacade.getServiceInstance(AdService::class.java, url)
                    .queryRecommend(JsonBodyBuilder.buildJsonRequestWithMeta(url, jsonObject, null))
                    .subscribeOn(Schedulers.io())
            ).map { buildAdInfo(it) }
        } catch (e: Throwable) {
            Single.error(e)
        }
    }

    /**
     * Queries a banner block; unlike fetchRecommend, the reply is passed on without being
     * reshaped.
     */
    fun fetchBanner(placementId: String): Single<XYAdInfoResp> {
        return try {
            val url: String = AdService.bannerQueryPath
            val jsonObject = JSONObject().apply {
                put("blockNumber", placementId)
            }
            HttpCoreFacade.getRequestProxy().request(
                HttpCoreFacade.getServiceInstance(AdService::class.java, url)
                    .queryBanner(JsonBodyBuilder.buildJsonRequestWithMeta(url, jsonObject, null))
                    .subscribeOn(Schedulers.io())
            )
        } catch (e: Throwable) {
            Single.error(e)
        }
    }

    /**
     * Overwrites dm on the caller's own request object before serialising it, so the caller sees
     * the change too.
     */
    fun requestBid(xyAdxRequest: XYAdxRequest): Single<XYAdxBidResp> {
        return try {
            xyAdxRequest.dm = DeviceInfo.getDm(XYAds.applicationContext)
            // Gson serialises the request, and the string is parsed again into a JSONObject for
            // the metadata builder.
            val jsonObject = JSONObject(Gson().toJson(xyAdxRequest))
            val url: String = AdService.bidPath
            HttpCoreFacade.getRequestProxy().request(
                HttpCoreFacade.getServiceInstance(AdService::class.java, url)
                    .postBid(JsonBodyBuilder.buildJsonRequestWithMeta(url, jsonObject, null))
                    .subscribeOn(Schedulers.io())
            )
        } catch (e: Throwable) {
            Single.error(e)
        }
    }

    /**
     * Fire-and-forget click report: nothing is returned to the caller, and a null or empty id is
     * dropped with a debug log.
     */
    fun reportAction(materialId: String?) {
        if (materialId.isNullOrEmpty()) {
            Logger.d("reportAction failed ===> null materialId")
            return
        }
        // Seeding with just(true) creates the request inside flatMap on the io thread rather than
        // on the caller's thread.
        Single.just(true)
            .subscribeOn(Schedulers.io())
            .flatMap { sendActionRequest(materialId, it) }
            .subscribe(ActionObserver())
    }

    /**
     * @param adPos
     * @param materialId
     */
    fun reportExposure(adPos: Int, materialId: String?) {
        if (materialId.isNullOrEmpty()) {
            Logger.d("reportExposure failed ===> null materialId")
            return
        }
        // Follows the same pattern as reportAction; a failure is only printed and is not retried.
        Single.just(true)
            .subscribeOn(Schedulers.io())
            .flatMap { sendExposureRequest(adPos, materialId, it) }
            .subscribe(ExposureObserver())
    }

    /**
     * Ignores the subscription and success callbacks and discards the Disposable, so callers have
     * no handle to cancel a report.
     */
    private class ActionObserver : SingleObserver<BaseResponse> {
        override fun onSubscribe(d: Disposable) {}

        override fun onSuccess(response: BaseResponse) {}

        override fun onError(e: Throwable) {
            e.printStackTrace()
        }
    }

    private class ExposureObserver : SingleObserver<BaseResponse> {
        override fun onSubscribe(d: Disposable) {}

        override fun onSuccess(response: BaseResponse) {}

        override fun onError(e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * @param rmdId 广告素材 rmdId
     */
    private fun sendActionRequest(
        rmdId: String?,
        result: Boolean
    ): SingleSource<BaseResponse> {
        // 数据打包
        val dataObj = JSONObject()
        // The action type is fixed, so only the material id varies between click reports.
        dataObj.put("actionType", "Middle_Ad_click")
        dataObj.put("rmdId", rmdId)
        val baseResponse: Single<BaseResponse>
        // With isDebug the relative actionPath is used; otherwise the request posts to the
        // absolute actionUrl, which Retrofit uses in place of the base URL, while the body is
        // still built from actionPath.
        baseResponse = if (XYAds.isDebug) {
            HttpCoreFacade.getRequestProxy().request(
                HttpCoreFacade.getServiceInstance(AdService::class.java, AdService.actionPath)
                    .postActionPath(JsonBodyBuilder.buildJsonRequestWithMeta(AdService.actionPath, dataObj, null))
                    .subscribeOn(Schedulers.io())
            )
        } else {
            val body = buildJsonBody(AdService.actionPath, dataObj)
            HttpCoreFacade.getRequestProxy().request(
                HttpCoreFacade.getServiceInstance(AdService::class.java, AdService.actionUrl)
                    .postActionUrl(body)
                    .subscribeOn(Schedulers.io())
            )
        }
        return baseResponse
    }

    /**
     * @param adPosition common ad placement position
     * @param materialId exposure recommend material
     */
    private fun sendExposureRequest(
        adPosition: Int,
        materialId: String?,
        result: Boolean
    ): SingleSource<BaseResponse> {
        // 数据打包
        val dataObj = JSONObject()
        val exposureDataObj = JSONObject()
        // For adPosition 5 and materialId "m1", the body becomes
        // {"exposureData":[{"type":2,"customId":"5","recommendType":"7","dataList":[{"itemId":"m1"}]}]}.
        exposureDataObj.put("type", 2)
        exposureDataObj.put("customId", adPosition.toString())
        exposureDataObj.put("recommendType", "7")
        val dataList = JSONArray()
        val data = JSONObject()
        data.put("itemId", materialId)
        dataList.put(data)
        exposureDataObj.put("dataList", dataList)
        dataObj.put("exposureData", JSONArray().put(exposureDataObj))
        val baseResponse: Single<BaseResponse>
        // Uses the same isDebug split as sendActionRequest, with exposurePath and exposureUrl.
        baseResponse = if (XYAds.isDebug) {
            HttpCoreFacade.getRequestProxy().request(
                HttpCoreFacade.getServiceInstance(AdService::class.java, AdService.exposurePath)
                    .postExposure(JsonBodyBuilder.buildJsonRequestWithMeta(AdService.exposurePath, dataObj, null))
                    .subscribeOn(Schedulers.io())
            )
        } else {
            val body = buildJsonBody(AdService.exposurePath, dataObj)
            HttpCoreFacade.getRequestProxy().request(
                HttpCoreFacade.getServiceInstance(AdService::class.java, AdService.exposureUrl)
                    .postExposureUrl(body)
                    .subscribeOn(Schedulers.io())
            )
        }
        return baseResponse
    }

    /**
     * Takes the common request object that BaseRequestBuilder returns for the path and POST, and
     * nests the payload under "content", so the posted JSON has the shape {..., "content":
     * {payload}} with type application/json.
     */
    fun buildJsonBody(url: String, json: JSONObject): RequestBody {
        val jsonObjParam = BaseRequestBuilder.build(url, "POST", null)
        jsonObjParam.put("content", json)
        val mediaType: MediaType = "application/json".toMediaType()
        return jsonObjParam.toString().toRequestBody(mediaType)
    }

    /**
     * 取推荐结果中的第一条广告，无数据时返回失败结果
     */
    private fun buildAdInfo(it: XYAdRecommendInfoResp): XYAdInfoResp {
        val infoResp = XYAdInfoResp()
        // An empty data list becomes a failed result with code -101, even though the HTTP call
        // itself succeeded.
        if (it.data.isEmpty()) {
            infoResp.success = false
            infoResp.code = -101
            infoResp.message = "request success, but not fill..."
            return infoResp
        }
        infoResp.success = it.success
        infoResp.message = it.message

        // Only the first recommendation is kept; any further entries are discarded.
        val respData = it.data[0]
        infoResp.data = respData
        return infoResp
    }
}
