package com.selterel.garvotia.template.net

import android.text.TextUtils
import android.util.Pair
import androidx.annotation.Keep
import app.util.PreferenceUtils
import appcontext.AppContextHolder
import api.BaseApi
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.dordeno.mobile.platform.template.api.model.TemplateGroupListResponse
import com.dordeno.mobile.platform.template.api.model.TemplateInfoListV3Response
import com.dordeno.vivashow.config.AdSettings
import com.dordeno.vivashow.entity.UCreator
import com.dordeno.vivashow.entity.UCreatorListResponse
import com.dordeno.vivashow.template.EventBean
import com.dordeno.vivashow.template.Extend
import com.dordeno.vivashow.template.ParameterBean
import com.dordeno.vivashow.template.SecondTab
import com.dordeno.vivashow.template.TemplatePackageList
import com.dordeno.vivashow.utils.LanguageUtils
import com.dordeno.vivashow.utils.SimCardUtil
import com.dordeno.vivashow.utils.UserBehaviorServiceHolder
import com.dordeno.wecycle.module.db.entity.TemplatePackage
import com.dordeno.wecycle.module.db.entity.TemplatePackage.TemplatelistBean
import com.lorlavia.mobile.common.service.RetrofitCallback
import com.lorlavia.mobile.tools.service.template.TemplateConfig
import com.lorlavia.mobile.tools.service.template.TemplateServiceUtils
import com.lorlavia.mobile.tools.service.template.VidTemplate
import com.brareza.xiaoying.common.utils.XYUtils
import com.selterel.garvotia.template.net.TemplateApi as TemplateVideoApi
import http.core.HttpCoreFacade
import http.core.JsonBodyBuilder
import http.core.RequestBuilder2
import httplog.HttpLogger
import io.reactivex.disposables.Disposable
import io.reactivex.internal.functions.Functions
import java.io.IOException
import java.io.Serializable
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import logging.Logger
import okhttp3.RequestBody
import okhttp3.ResponseBody
import okhttp3.internal.http2.ConnectionShutdownException
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import io.reactivex.Observer
import io.reactivex.ObservableEmitter
import io.reactivex.Observable
import retrofit2.HttpException
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.QueryMap
import io.reactivex.schedulers.Schedulers
import template.api.TemplateApiBase
import io.reactivex.android.schedulers.AndroidSchedulers

object TemplateProxy : BaseApi() {

    /**
     * Log tag shared by every Logger call here, including the calls inside TemplateCache.
     */
    const val TAG = "TemplateProxy"

    /**
     * Result type of requestRecommendTemplates. The mapped package sits in data, and isCache tells
     * the listener whether it came from TemplateCache (true) or from the server (false). It
     * extends TemplatePackage, but the code here fills only data, so listeners read the template
     * list from data and not from the wrapper's inherited fields.
     */
    data class TemplatePackageWrapper(
        @JvmField var data: TemplatePackage,
        @JvmField val isCache: Boolean
    ) : TemplatePackage() {
        /**
         * Prints only the two constructor properties and leaves out the inherited TemplatePackage
         * fields.
         */
        override fun toString(): String {
            return "TemplatePackageWrapper(data=$data, isCache=$isCache)"
        }
    }

    /**
     * Cache with two parts, both kept in preferences. The group list part has one key slot and one
     * value slot in the store named by groupCacheName, so it holds only the most recently saved
     * request. The group template part uses one store per group code (specificCacheName followed
     * by the code) with one entry per digest of the stripped request, so different pages or
     * filters of one group are kept side by side. The isSame methods let observers skip repeated
     * deliveries and writes that would change nothing.
     */
    object TemplateCache {
        /**
         * Store names are vars. Assigning another name sends all later reads and writes to a
         * different store, and entries saved under the old name are no longer read.
         */
        var groupCacheName = "GROUP_TEMPLATE_CACHE_V5"
        var specificCacheName = "SPECIFIC_GROUP_CACHE_V5"
        var updateTimeCacheName = "SPECIFIC_GROUP_UPDATE_TIME_V5"

        /**
         * Compares two group template replies item by item, in list order, over the fields checked
         * below, and returns at the first difference. Null on either side, or a null list, gives
         * false, so a new observer (lastResponse null) always delivers its first reply and a
         * missing cache entry always leads to a save. Example: cached items [A, B] and server
         * items [B, A] give false, so the server reply is delivered and saved. count and flag are
         * not compared, so replies that differ only there count as the same.
         */
        fun isSameSpecificGroup(
            data1: SpecificTemplateGroupResponseExt?,
            data2: SpecificTemplateGroupResponseExt?
        ): Boolean {
            if (data1 == null || data2 == null) {
                return false
            }
            if (data1.dataList == null || data2.dataList == null) {
                return false
            }
            val dataList1 = data1.dataList
            val dataList2 = data2.dataList
            // Sizes are checked first so that indexing dataList2 inside the loop stays in range.
            // After the null check above, the !! cannot throw.
            if (dataList1!!.size != dataList2!!.size) {
                return false
            }
            for (i in dataList1.indices) {
                val group1 = dataList1[i]
                val group2 = dataList2[i]
                // Each != is Kotlin structural inequality: strings and the tagId list compare by
                // content, numbers by value, and null equals null.
                if (group1.groupCode != group2.groupCode) {
                    return false
                }
                if (group1.orderNo != group2.orderNo) {
                    return false
                }
                if (group1.orderNoFromInfo != group2.orderNoFromInfo) {
                    return false
                }
                if (group1.icon != group2.icon) {
                    return false
                }
                if (group1.appmincode != group2.appmincode) {
                    return false
                }
                if (group1.appmaxcode != group2.appmaxcode) {
                    return false
                }
                if (group1.channel != group2.channel) {
                    return false
                }
                if (group1.platform != group2.platform) {
                    return false
                }
                if (group1.publishType != group2.publishType) {
                    return false
                }
                if (group1.publishTime != group2.publishTime) {
                    return false
                }
                if (group1.expireTime != group2.expireTime) {
                    return false
                }
                if (group1.newcount != group2.newcount) {
                    return false
                }
                if (group1.banner != group2.banner) {
                    return false
                }
                if (group1.size != group2.size) {
                    return false
                }
                if (group1.state != group2.state) {
                    return false
                }
                if (group1.countryCode != group2.countryCode) {
                    return false
                }
                if (group1.lang != group2.lang) {
                    return false
                }
                if (group1.title != group2.title) {
                    return false
                }
                if (group1.intro != group2.intro) {
                    return false
                }
                if (group1.model != group2.model) {
                    return false
                }
                if (group1.productId != group2.productId) {
                    return false
                }
                if (group1.event != group2.event) {
                    return false
                }
                if (group1.templateType != group2.templateType) {
                    return false
                }
                if (group1.templateCode != group2.templateCode) {
                    return false
                }
                if (group1.templateCountryId != group2.templateCountryId) {
                    return false
                }
                if (group1.version != group2.version) {
                    return false
                }
                if (group1.type != group2.type) {
                    return false
                }
                if (group1.isShow != group2.isShow) {
                    return false
                }
                if (group1.tcid != group2.tcid) {
                    return false
                }
                if (group1.subTcid != group2.subTcid) {
                    return false
                }
                if (group1.sceneCode != group2.sceneCode) {
                    return false
                }
                if (group1.orderNoFromTemplate != group2.orderNoFromTemplate) {
                    return false
                }
                if (group1.iconFromTemplate != group2.iconFromTemplate) {
                    return false
                }
                if (group1.showImg != group2.showImg) {
                    return false
                }
                if (group1.previewurl != group2.previewurl) {
                    return false
                }
                if (group1.previewtype != group2.previewtype) {
                    return false
                }
                if (group1.filesize != group2.filesize) {
                    return false
                }
                if (group1.filename != group2.filename) {
                    return false
                }
                if (group1.fileformat != group2.fileformat) {
                    return false
                }
                if (group1.duration != group2.duration) {
                    return false
                }
                if (group1.author != group2.author) {
                    return false
                }
                if (group1.extraInfo != group2.extraInfo) {
                    return false
                }
                if (group1.likecount != group2.likecount) {
                    return false
                }
                if (group1.points != group2.points) {
                    return false
                }
                if (group1.virUrl != group2.virUrl) {
                    return false
                }
                if (group1.virFlag != group2.virFlag) {
                    return false
                }
                if (group1.downUrl != group2.downUrl) {
                    return false
                }
                if (group1.width != group2.width) {
                    return false
                }
                if (group1.height != group2.height) {
                    return false
                }
                if (group1.audioFlag != group2.audioFlag) {
                    return false
                }
                if (group1.templateExtend != group2.templateExtend) {
                    return false
                }
                if (group1.templateImgLength != group2.templateImgLength) {
                    return false
                }
                if (group1.templateTextLength != group2.templateTextLength) {
                    return false
                }
                if (group1.auid != group2.auid) {
                    return false
                }
                if (group1.newFlag != group2.newFlag) {
                    return false
                }
                if (group1.recommendFlag != group2.recommendFlag) {
                    return false
                }
                if (group1.hotFlag != group2.hotFlag) {
                    return false
                }
                if (group1.stateFromTemplate != group2.stateFromTemplate) {
                    return false
                }
                if (group1.appmincodeFromTemplate != group2.appmincodeFromTemplate) {
                    return false
                }
                if (group1.appmaxcodeFromTemplate != group2.appmaxcodeFromTemplate) {
                    return false
                }
                if (group1.downcount != group2.downcount) {
                    return false
                }
                if (group1.publishTimeFromTemplate != group2.publishTimeFromTemplate) {
                    return false
                }
                if (group1.expireTimeFromTemplate != group2.expireTimeFromTemplate) {
                    return false
                }
                if (group1.titleFromTemplate != group2.titleFromTemplate) {
                    return false
                }
                if (group1.introFromTemplate != group2.introFromTemplate) {
                    return false
                }
                if (group1.eventFromTemplateInfo != group2.eventFromTemplateInfo) {
                    return false
                }
                if (group1.modelFromTemplate != group2.modelFromTemplate) {
                    return false
                }
                if (group1.extendFromTemplateInfoCountry != group2.extendFromTemplateInfoCountry) {
                    return false
                }
                if (group1.templateRule != group2.templateRule) {
                    return false
                }
                if (group1.wordInfo != group2.wordInfo) {
                    return false
                }
                if (group1.imageInfo != group2.imageInfo) {
                    return false
                }
                if (group1.price != group2.price) {
                    return false
                }
                if (group1.tagId != group2.tagId) {
                    return false
                }
                if (group1.singleTemplateOrderNo != group2.singleTemplateOrderNo) {
                    return false
                }
                if (group1.extend != group2.extend) {
                    return false
                }
                if (group1.showEditFlag != group2.showEditFlag) {
                    return false
                }
                if (group1.creatorAddress != group2.creatorAddress) {
                    return false
                }
                if (group1.creatorAvatarUrl != group2.creatorAvatarUrl) {
                    return false
                }
                if (group1.creatorBirthday != group2.creatorBirthday) {
                    return false
                }
                if (group1.creatorCountry != group2.creatorCountry) {
                    return false
                }
                if (group1.creatorExtendInfo != group2.creatorExtendInfo) {
                    return false
                }
                if (group1.creatorGender != group2.creatorGender) {
                    return false
                }
                if (group1.creatorId != group2.creatorId) {
                    return false
                }
                if (group1.creatorLanguage != group2.creatorLanguage) {
                    return false
                }
                if (group1.creatorName != group2.creatorName) {
                    return false
                }
                if (group1.traceId != group2.traceId) {
                    return false
                }
                if (group1.flagForGroup != group2.flagForGroup) {
                    return false
                }
            }
            // Also reached when both lists are empty, so two replies with empty data compare as
            // the same.
            return true
        }

        /**
         * Same idea as isSameSpecificGroup, applied to group list replies. Here count must also
         * match, and only the fields checked below are compared, so a change in any other field of
         * a group item does not make the lists differ. Null on either side, or a null data list,
         * again gives false. That is what lets requestTemplateGroups deliver its first reply, and
         * save it when nothing is cached.
         */
        fun isSameGroupList(
            data1: TemplateGroupListResponse?,
            data2: TemplateGroupListResponse?
        ): Boolean {
            if (data1 == null || data2 == null) {
                return false
            }
            if (data1.data == null || data2.data == null) {
                return false
            }
            // count is compared before the lists, so a reply with the same items but another count
            // is treated as new and delivered again.
            if (data1.count != data2.count) {
                return false
            }
            val dataList1 = data1.data
            val dataList2 = data2.data
            if (dataList1!!.size != dataList2!!.size) {
                return false
            }
            for (i in dataList1.indices) {
                val group1 = dataList1[i]
                val group2 = dataList2[i]
                if (group1.appmaxcode != group2.appmaxcode) {
                    return false
                }
                if (group1.appmincode != group2.appmincode) {
                    return false
                }
                if (group1.banner != group2.banner) {
                    return false
                }
                if (group1.channel != group2.channel) {
                    return false
                }
                if (group1.event != group2.event) {
                    return false
                }
                if (group1.expiretime != group2.expiretime) {
                    return false
                }
                if (group1.extend != group2.extend) {
                    return false
                }
                if (group1.groupCode != group2.groupCode) {
                    return false
                }
                if (group1.icon != group2.icon) {
                    return false
                }
                if (group1.intro != group2.intro) {
                    return false
                }
                if (group1.lang != group2.lang) {
                    return false
                }
                if (group1.model != group2.model) {
                    return false
                }
                if (group1.newcount != group2.newcount) {
                    return false
                }
                if (group1.orderNo != group2.orderNo) {
                    return false
                }
                if (group1.platform != group2.platform) {
                    return false
                }
                if (group1.publishTime != group2.publishTime) {
                    return false
                }
                if (group1.publishType != group2.publishType) {
                    return false
                }
                if (group1.showEditFlag != group2.showEditFlag) {
                    return false
                }
                if (group1.size != group2.size) {
                    return false
                }
                if (group1.state != group2.state) {
                    return false
                }
                if (group1.title != group2.title) {
                    return false
                }
                if (group1.sceneCode != group2.sceneCode) {
                    return false
                }
            }
            return true
        }


        /**
         * Returns the stored group list only when the stored key text equals this request's JSON
         * text exactly. Any other request misses and gets null, and so does a request whose text
         * lists the same parameters in another order. A miss only logs and leaves the store
         * untouched.
         */
        fun getGroupCache(key: JSONObject?): TemplateGroupListResponse? {
            // A null key becomes empty text, which the isEmpty test turns into a miss, so a null
            // key never matches the stored key.
            val keyString = key?.toString() ?: ""
            Logger.debug(TAG, "getGroupCache 获取包列表，key=$key")
            var data: TemplateGroupListResponse? = null
            if (!TextUtils.isEmpty(keyString)
                && keyString == PreferenceUtils.getString(groupCacheName, "GROUP_KEY", "")
            ) {
                Logger.debug(TAG, "getGroupCache 获取包列表，正常返回")
                data = PreferenceUtils.getObject(
                    groupCacheName, "GROUP_DATA_VALUE", TemplateGroupListResponse::class.java
                )
            } else {
                Logger.debug(TAG, "getGroupCache 获取包列表，返回了一个寂寞")
            }
            return data
        }

        /**
         * Overwrites the single slot, writing the key text and the value as two separate puts.
         * Saving for one request therefore drops whatever was cached for an earlier, different
         * request.
         */
        fun saveGroupCache(key: JSONObject, data: TemplateGroupListResponse?) {
            Logger.debug(TAG, "saveGroupCache 保存包列表，key=$key")
            PreferenceUtils.putString(groupCacheName, "GROUP_KEY", key.toString())
            PreferenceUtils.putObject(groupCacheName, "GROUP_DATA_VALUE", data)
        }

        /**
         * Reads the entry for this request from the store of the given group code. The entry name
         * is the digest of "TEMPLATE_" followed by the request JSON with latestVisits removed, so
         * two recommend requests that differ only in visit history read the same entry. Returns
         * null when nothing is stored under that name.
         */
        fun getSpecificCache(key: JSONObject, ttid: String): SpecificTemplateGroupResponseExt? {
            val finalKey = stripVolatileKeys(key)
            Logger.debug(TAG, "getSpecificTemplateCache 获取包素材列表，ttid=$ttid final key=$finalKey")
            val data = PreferenceUtils.getObject(
                "$specificCacheName$ttid",
                XYUtils.digest("TEMPLATE_$finalKey"),
                SpecificTemplateGroupResponseExt::class.java
            )
            if (data != null) {
                Logger.debug(
                    TAG,
                    "getSpecificTemplateCache 获取包素材列表，有缓存, key=" + XYUtils.digest("TEMPLATE_$finalKey")
                )
            } else {
                Logger.debug(
                    TAG,
                    "getSpecificTemplateCache 获取包素材列表，没有缓存 XXXXXXXXXXXXXX key=" + XYUtils.digest("TEMPLATE_$finalKey")
                )
            }
            return data
        }

        /**
         * Writes under the same store and entry name that getSpecificCache derives, so both
         * methods must keep the same derivation for saved entries to be found again. Each distinct
         * stripped request adds its own entry to the group's store.
         */
        fun saveSpecificCache(
            key: JSONObject,
            ttid: String,
            data: SpecificTemplateGroupResponseExt?
        ) {
            val finalKey = stripVolatileKeys(key)
            Logger.debug(TAG, "getSpecificTemplateCache 获取包素材列表，ttid=$ttid final key=$finalKey")
            PreferenceUtils.putObject(
                "$specificCacheName$ttid",
                XYUtils.digest("TEMPLATE_$finalKey"),
                data
            )
        }

        // The visit history changes on every request, so it is left out of the cache key.
        fun stripVolatileKeys(key: JSONObject): JSONObject {
            // Works on a copy made by parsing the key's text, so the caller's JSON, which is still
            // sent to the server, keeps latestVisits. If that parse throws, the original object is
            // returned unchanged, and the cache name then depends on latestVisits too.
            return try {
                val sanitized = JSONObject(key.toString())
                if (sanitized.has("latestVisits")) {
                    sanitized.remove("latestVisits")
                }
                sanitized
            } catch (e: JSONException) {
                e.printStackTrace()
                key
            }
        }
    }

    /**
     * Builds the info list query for one category and page and returns the Observable from
     * TemplateApiBase without subscribing, so the caller chooses the threads and subscribes.
     * typeId becomes tcid, and count and page are sent as the given text.
     */
    @JvmStatic
    fun requestTemplateInfoList(typeId: Int, subtcid: Int, count: String, page: String, local: String?): Observable<TemplateInfoListV3Response> {
        val mParamsHashMap = HashMap<String, Any?>()
        mParamsHashMap["countryCode"] = SimCardUtil.getCountryOrDefault(AppContextHolder.get())
        mParamsHashMap["lang"] = LanguageUtils.getLang()
        mParamsHashMap["tcid"] = typeId
        mParamsHashMap["pageSize"] = count
        mParamsHashMap["pageNum"] = page
        // -1 means no sub category, and the subTcid key is then left out rather than sent as -1.
        if (subtcid != -1) {
            mParamsHashMap["subTcid"] = subtcid
        }
        // Sent as a number here, while requestRelationTemplates, requestTemplateDetail and
        // requestCreatorTemplates send the same value as text.
        mParamsHashMap["templateVersion"] = 393216
        // Country codes carrying an extra "e" suffix are mapped back to their plain form.
        if (mParamsHashMap.containsKey("countryCode")) {
            // The key was put just above, so this branch always runs. Only the first matching
            // suffix is handled, and replace rewrites every occurrence of it; for example, a code
            // holding "tee" is sent holding "te". A code with none of the four suffixes is put
            // back as its text form.
            var tempCountryCode = mParamsHashMap["countryCode"].toString()
            if (tempCountryCode.contains("hie")) {
                tempCountryCode = tempCountryCode.replace("hie", "hi")
                mParamsHashMap["countryCode"] = tempCountryCode
            } else if (tempCountryCode.contains("tee")) {
                tempCountryCode = tempCountryCode.replace("tee", "te")
                mParamsHashMap["countryCode"] = tempCountryCode
            } else if (tempCountryCode.contains("tae")) {
                tempCountryCode = tempCountryCode.replace("tae", "ta")
                mParamsHashMap["countryCode"] = tempCountryCode
            } else if (tempCountryCode.contains("mle")) {
                tempCountryCode = tempCountryCode.replace("mle", "ml")
                mParamsHashMap["countryCode"] = tempCountryCode
            } else {
                mParamsHashMap["countryCode"] = tempCountryCode
            }
        }
        // JSONObject(map) copies the entries, so tcid and templateVersion stay JSON numbers while
        // pageSize and pageNum stay strings.
        val requestParamJson = JSONObject(mParamsHashMap)
        return TemplateApiBase.getTemplateInfoListV3(requestParamJson)
    }

    /**
     * Loads one page of a group's templates and merges the server reply with any cached reply for
     * the same request. Each new result is delivered on the main thread as a TemplatePackage whose
     * templatelist holds one TemplatelistBean per item. A reply that differs from the stored cache
     * entry is saved after it is delivered.
     */
    @JvmStatic
    fun requestGroupTemplates(
        groupCode: Long,
        count: String?,
        page: String?,
        engineVersion: String?,
        local: String?,
        listener: RetrofitCallback<TemplatePackage?>?
    ) {
        val jsonObject = JSONObject()
        // With org.json, put with a null value removes the key. A null page, count or
        // engineVersion therefore leaves pageNum, pageSize or templateVersion out of the request.
        // groupCodes carries the single group code as a number. If a JSONException occurs, only
        // the keys put so far are kept, and the request is still sent.
        try {
            jsonObject.put("countryCode", SimCardUtil.getCountryOrDefault(AppContextHolder.get()))
            jsonObject.put("lang", LanguageUtils.getLang())
            jsonObject.put("groupCodes", groupCode)
            jsonObject.put("templateVersion", engineVersion)
            jsonObject.put("applyPagination", true)
            jsonObject.put("applyTopRule", true)
            jsonObject.put("pageNum", page)
            jsonObject.put("pageSize", count)
            jsonObject.put("ignoreMinCode", false)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // mergeWith subscribes to the server request and the cache read together and passes items
        // on in arrival order. The cached reply usually comes first, but that is not guaranteed.
        // The merged stream completes only after both sources complete, and an error from either
        // one ends it with onError, even after the cache has been delivered.
        val mergeObservable: Observable<SpecificTemplateGroupResponseExt> =
            TemplateRequestApi.requestSpecificTemplateGroup(jsonObject)
                .mergeWith(Observable.create<SpecificTemplateGroupResponseExt> { emitter ->
                    val cache =
                        TemplateCache.getSpecificCache(jsonObject, groupCode.toString() + "")
                    if (cache != null) {
                        emitter.onNext(cache)
                    }
                    emitter.onComplete()
                })

        // subscribeOn puts the request and the cache read on the io scheduler. observeOn delivers
        // to the observer on the main thread, so the listener calls, and the cache comparison and
        // save inside onNext, all run there.
        mergeObservable.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<SpecificTemplateGroupResponseExt> {
                // Last reply delivered by this subscription. It starts as null, which
                // isSameSpecificGroup treats as different, so the first reply with a list is
                // always delivered. Example: the cache emits C, which is delivered. If the server
                // then sends N equal to C, N is skipped and nothing is saved; if N differs, it is
                // delivered and compared with the stored entry.
                var lastResponse: SpecificTemplateGroupResponseExt? = null
                override fun onSubscribe(d: Disposable) {}
                override fun onNext(data: SpecificTemplateGroupResponseExt) {
                    if (listener != null) {
                        val list = java.util.ArrayList<TemplatelistBean>()
                        // A reply with a null dataList, or one equal to the last delivered reply,
                        // is skipped completely: nothing reaches the listener and lastResponse
                        // stays as it was. A null listener also skips the mapping and the save.
                        if (data.dataList != null && !TemplateCache.isSameSpecificGroup(lastResponse, data)) {
                            for (mTemplate in data.dataList!!) {
                                val templatelistBean = TemplatelistBean()
                                templatelistBean.orderno = mTemplate.orderNo
                                templatelistBean.appmincode = mTemplate.appmincode
                                templatelistBean.appmaxcode = mTemplate.appmaxcode
                                templatelistBean.appmincodeFromTemplate =
                                    mTemplate.appmincodeFromTemplate
                                templatelistBean.appmaxcodeFromTemplate =
                                    mTemplate.appmaxcodeFromTemplate
                                // icon, title and intro take the template-level values
                                // (iconFromTemplate, titleFromTemplate, introFromTemplate) rather
                                // than the group-level icon, title and intro.
                                templatelistBean.icon = mTemplate.iconFromTemplate
                                templatelistBean.subTcid = mTemplate.subTcid
                                templatelistBean.showImage = mTemplate.showImg
                                templatelistBean.title = mTemplate.titleFromTemplate
                                templatelistBean.templateImgLength = mTemplate.templateImgLength
                                templatelistBean.templateExtend = mTemplate.templateExtend
                                templatelistBean.templateurl = mTemplate.downUrl
                                templatelistBean.points = mTemplate.points
                                templatelistBean.duration = mTemplate.duration
                                templatelistBean.audioFlag = mTemplate.audioFlag
                                templatelistBean.intro = mTemplate.introFromTemplate
                                templatelistBean.templateTextLength = mTemplate.templateTextLength
                                templatelistBean.previewtype = mTemplate.previewtype
                                templatelistBean.lang = mTemplate.lang
                                templatelistBean.event = mTemplate.event
                                templatelistBean.height = mTemplate.height
                                templatelistBean.ver = mTemplate.version
                                templatelistBean.previewurl = mTemplate.previewurl
                                templatelistBean.scenecode = mTemplate.sceneCode
                                templatelistBean.author = mTemplate.author
                                // templateCode fills both ttid here and templateCode further down.
                                templatelistBean.ttid = mTemplate.templateCode
                                templatelistBean.likecount = mTemplate.likecount
                                // size is an Int in the reply and is stored in the bean as its
                                // decimal text; for example, 2048 becomes "2048".
                                templatelistBean.size = mTemplate.size.toString() + ""
                                templatelistBean.publishtime = mTemplate.publishTime
                                templatelistBean.width = mTemplate.width
                                templatelistBean.tcid = mTemplate.tcid
                                templatelistBean.eventFromTemplateInfo = mTemplate.eventFromTemplateInfo
                                templatelistBean.templateCode = mTemplate.templateCode
                                templatelistBean.templateRule = mTemplate.templateRule
                                templatelistBean.titleFromTemplate = mTemplate.titleFromTemplate
                                templatelistBean.newFlag = mTemplate.newFlag
                                templatelistBean.hotFlag = mTemplate.hotFlag
                                templatelistBean.recommendFlag = mTemplate.recommendFlag
                                templatelistBean.extendFromTemplateInfoCountry = mTemplate.extendFromTemplateInfoCountry
                                templatelistBean.creatorAddress = mTemplate.creatorAddress
                                templatelistBean.creatorAvatarUrl = mTemplate.creatorAvatarUrl
                                templatelistBean.creatorBirthday = mTemplate.creatorBirthday
                                templatelistBean.creatorCountry = mTemplate.creatorCountry
                                templatelistBean.creatorExtendInfo = mTemplate.creatorExtendInfo
                                templatelistBean.creatorGender = mTemplate.creatorGender
                                templatelistBean.creatorId = mTemplate.creatorId
                                templatelistBean.creatorLanguage = mTemplate.creatorLanguage
                                templatelistBean.creatorName = mTemplate.creatorName
                                templatelistBean.traceId = mTemplate.traceId
                                list.add(templatelistBean)
                            }
                            val resultBean = TemplatePackage()
                            resultBean.templatelist = list

                            // The listener sees the data before lastResponse is updated and before
                            // any cache write.
                            listener.onSuccess(resultBean)

                            lastResponse = data

                            // Reads the stored entry again instead of relying on lastResponse.
                            // When the delivered reply came from the cache it equals the entry and
                            // nothing is written. A new server reply replaces the entry for this
                            // exact request.
                            if (!TemplateCache.isSameSpecificGroup(data, TemplateCache.getSpecificCache(jsonObject, groupCode.toString() + ""))) {
                                TemplateCache.saveSpecificCache(jsonObject, groupCode.toString() + "", data)
                            }
                        }
                    }
                }

                override fun onError(e: Throwable) {
                    // Every error reaches the listener as code 123 with the throwable's text. Rx
                    // does not call onComplete after onError, so onFinish is not called on this
                    // path.
                    listener?.onError(123, e.toString())
                }

                // Called once, after both the server source and the cache source have completed.
                override fun onComplete() {
                    listener?.onFinish()
                }
            })
    }

    /**
     * Loads the group list from the network and from the stored cache at once, delivering each
     * distinct result on one background thread. On some failures it switches to the alternate domain and
     * calls itself once more.
     */
    @JvmStatic
    fun requestTemplateGroups(
        paramsHashMap: Map<String, Any>,
        listener: RetrofitCallback<TemplatePackageList>?
    ) {
        // The alternate-domain state is read once per call and stored as the open flag. An expired
        // window, whose start time isAlternateDomainActive has just reset, therefore also clears
        // the flag. The same isActive value decides below whether the server call is retried and
        // whether an error may switch domains.
        val isActive = isAlternateDomainActive()
        PreferenceUtils.prefs("sp_key_tc_alternate_domain_open")
            .putBoolean("sp_key_tc_alternate_domain_open", isActive)
        // The same JSON serves as the request parameters and as the group cache key, so identical
        // parameter maps share one cached list.
        val requestParamJson = JSONObject(paramsHashMap)
        // When the alternate-domain feature is on but not yet active, the server Observable is
        // resubscribed on any error, up to retryTimes more times, before the error passes on. With
        // retryTimes 2 that is up to three attempts. The retry wraps only the server call, not the
        // cache read merged after it.
        val settings = AdSettings
        // isTemplateApiCacheOpen picks between the V2 group list call and the plain one. Both
        // yield the same response type, so everything after this point is shared.
        val observable: Observable<TemplateGroupListResponse> =
            if (settings.isTemplateApiCacheOpen) {
                TemplateApiBase.getTemplateGroupListV2(requestParamJson)
            } else {
                TemplateApiBase.getTemplateGroupList(requestParamJson)
            }
        (if (settings.isTcAlternateDomainOpen && !isActive) observable.retry(
            settings.tcAlternateDomainConfig.retryTimes.toLong(), Functions.alwaysTrue<Throwable>()
        ) else observable)
            .mergeWith(Observable.create<TemplateGroupListResponse> { emitter ->
                emitGroupCache(requestParamJson, emitter)
            })
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.single())
            .subscribe(object : Observer<TemplateGroupListResponse> {
                // Last reply delivered by this subscription. It is null at first, so the first
                // reply is always delivered, because isSameGroupList returns false for null.
                var lastResponse: TemplateGroupListResponse? = null
                override fun onSubscribe(d: Disposable) {}
                override fun onNext(response: TemplateGroupListResponse) {
                    if (listener != null) {
                        val list = java.util.ArrayList<TemplatePackageList.TemplateGroupListBean>()
                        // Replies equal to the last delivered one are skipped. A reply with null
                        // data never compares as equal, so it is delivered, as an empty list, each
                        // time it arrives.
                        if (!TemplateCache.isSameGroupList(lastResponse, response)) {
                            // Null data still reaches the listener, as a TemplatePackageList with
                            // an empty group list. It is then stored as lastResponse and saved to
                            // the cache like any other reply.
                            if (response.data == null) {
                                val packageList = TemplatePackageList()
                                packageList.templateGroupListBeanList = list
                                listener.onSuccess(packageList)
                            } else {
                                // One Gson instance is reused for every tab in this reply.
                                val gson = Gson()
                                for (data in response.data) {
                                    val bean = TemplatePackageList.TemplateGroupListBean()
                                    bean.expiretime = data.expiretime.toString()
                                    bean.newcount = data.newcount
                                    bean.orderno = data.orderNo
                                    bean.icon = data.icon
                                    bean.banner = data.banner
                                    bean.title = data.title
                                    bean.groupcode = data.groupCode
                                    bean.size = data.size
                                    // extend is JSON text holding packageModifyTime and
                                    // secondTabList. A null extend gives publishtime "0", and so
                                    // does an extend without packageModifyTime. An empty
                                    // packageModifyTime leaves the bean's publishtime unset. Text
                                    // that is not a JSON object jumps to the catch and leaves both
                                    // publishtime and extend unset.
                                    if (data.extend != null) {
                                        try {
                                            val extendJson = JSONObject(data.extend)
                                            runCatching {
                                                val modifyTime = extendJson.getString("packageModifyTime")
                                                if (!TextUtils.isEmpty(modifyTime)) {
                                                    bean.publishtime = modifyTime
                                                }
                                            }.onFailure {
                                                bean.publishtime = "0"
                                            }
                                            runCatching {
                                                val tabs = java.util.ArrayList<SecondTab>()
                                                // With org.json, a missing secondTabList makes
                                                // getJSONArray throw instead of returning null.
                                                // runCatching swallows the exception, and
                                                // bean.extend stays unset.
                                                val jsonArray: JSONArray? = extendJson.getJSONArray("secondTabList")
                                                if (jsonArray != null) {
                                                    val length = jsonArray.length()
                                                    for (i in 0 until length) {
                                                        // Gson parses each tab from its JSON text. If any
                                                        // tab fails to parse, the exception leaves the block
                                                        // before bean.extend is assigned, so the bean gets
                                                        // no tabs at all rather than a partial list.
                                                        val tab: SecondTab = gson.fromJson(
                                                            jsonArray.get(i).toString(),
                                                            SecondTab::class.java
                                                        )
                                                        val event: EventBean? = tab.event
                                                        if (event != null) {
                                                            // The event's parameter field is itself JSON text,
                                                            // which is parsed into parameterBean. Gson returns
                                                            // null for null input, so a tab without a parameter
                                                            // gets a null parameterBean.
                                                            event.parameterBean =
                                                                gson.fromJson(tab.event?.parameter, ParameterBean::class.java)
                                                        }
                                                        tabs.add(tab)
                                                    }
                                                    bean.extend = Extend(tabs)
                                                }
                                            }
                                        } catch (e: JSONException) {
                                            // an unparsable extend leaves the bean without extend data
                                        }
                                    } else {
                                        bean.publishtime = "0"
                                    }
                                    bean.intro = data.intro
                                    bean.lang = data.lang
                                    bean.event = data.event
                                    val sceneCode: CharSequence? = data.sceneCode
                                    // sceneCode is copied only when it is non-null and non-empty;
                                    // otherwise the bean keeps its own default.
                                    if (sceneCode != null && sceneCode.length != 0) {
                                        bean.sceneCode = data.sceneCode
                                    }
                                    list.add(bean)
                                }
                                val packageList = TemplatePackageList()
                                packageList.templateGroupListBeanList = list
                                listener.onSuccess(packageList)
                            }
                            // lastResponse is set for every delivered reply, including one with
                            // null data.
                            lastResponse = response
                            // getGroupCache misses for any other request key, so the first reply
                            // for a new parameter set always replaces the single cached list.
                            if (!TemplateCache.isSameGroupList(response, TemplateCache.getGroupCache(requestParamJson))) {
                                TemplateCache.saveGroupCache(requestParamJson, response)
                            }
                        }
                    }
                }

                // The listener always hears about the error first, with code 123. A switch to the
                // alternate domain then starts a second requestTemplateGroups call, so the same
                // listener can get onError followed by results and onFinish from that call. With a
                // non-negative workDuration, the second call finds the domain active because the
                // start time was just written. Its own onError therefore cannot switch again, so
                // each original call makes at most one extra call.
                override fun onError(e: Throwable) {
                    listener?.onError(123, e.toString())
                    val config = AdSettings
                    // Without a cached list, server errors and timeouts switch to the alternate domain and retry once.
                    if (config.isTcAlternateDomainOpen && !isActive && TemplateCache.getGroupCache(requestParamJson) == null) {
                        val map = HashMap<String, String>()
                        // canonicalName is null for local and anonymous classes, and the report
                        // then carries empty text.
                        map["exceptionClassName"] = e.javaClass.canonicalName ?: ""
                        if (e is HttpException) {
                            map["exception"] = "RetrofitHttpException"
                            map["statusCode"] = e.code().toString()
                            // Only 4xx and 5xx status codes switch domains. For example, 503 gives
                            // "503", which starts with "5".
                            if (e.code().toString().startsWith("4") || e.code().toString().startsWith("5")) {
                                enableAlternateDomain()
                                requestTemplateGroups(paramsHashMap, listener)
                            }
                        } else if (e is SocketTimeoutException) {
                            // A timeout switches domains without any status check.
                            map["exception"] = "SocketTimeoutException"
                            enableAlternateDomain()
                            requestTemplateGroups(paramsHashMap, listener)
                        } else if (e is ConnectionShutdownException) {
                            // ConnectionShutdownException, UnknownHostException and
                            // SocketTimeoutException are all IOException subclasses. They must be
                            // tested before the IOException branch to get their own labels. This
                            // type and the remaining ones only label the report and never switch
                            // domains.
                            map["exception"] = "ConnectionShutdownException"
                        } else if (e is UnknownHostException) {
                            map["exception"] = "UnknownHostException"
                        } else if (e is IOException) {
                            map["exception"] = "IOException"
                        } else if (e is IllegalStateException) {
                            map["exception"] = "IllegalStateException"
                        } else {
                            map["exception"] = "OtherException"
                        }
                        // The report is sent only inside the outer condition. Errors that occur
                        // while a cached list exists, or while the alternate domain is already
                        // active, are therefore not reported.
                        if (config.isReportExceptionOpen) {
                            UserBehaviorServiceHolder.getUserBehaviorService()
                                .onKVEvent(AppContextHolder.get(), "dev_report_tc_request_exception", map)
                        }
                    }
                }

                // Called after both the server stream, including its retries, and the cache read
                // have completed.
                override fun onComplete() {
                    listener?.onFinish()
                }
            })
    }

    /**
     * Loads one page of recommended templates for a group. With canUseCache false only the server
     * is asked; with true, the server reply and the cached reply for this request are merged. Each
     * delivered result is a TemplatePackageWrapper marked with its source and delivered on the
     * single-thread scheduler. First-page results that differ from the stored entry are saved.
     */
    @JvmStatic
    fun requestRecommendTemplates(
        groupCode: Long,
        canUseCache: Boolean,
        lastPackageUpdateTime: String?,
        count: Int,
        page: Int,
        engineVersion: String?,
        local: String?,
        top: Int,
        enableTemplateUVSort: Boolean,
        templateCode: String?,
        classTopNum: Int,
        tagsTopNum: Int,
        subTabTag: String?,
        firstSubTab: Boolean?,
        onlineTime: Int?,
        param: RecommendTemplateRequestParam,
        listener: RetrofitCallback<TemplatePackageWrapper?>?
    ) {
        // No countryCode is put in this request, unlike the other template requests here.
        val jsonObject = JSONObject()
        try {
            jsonObject.put("lang", LanguageUtils.getLang())
            jsonObject.put("groupCode", groupCode)
            jsonObject.put("templateVersion", engineVersion)
            jsonObject.put("applyPagination", true)
            // applyTopRule comes from param, while limit, applyPagination and ignoreMinCode are
            // fixed.
            jsonObject.put("applyTopRule", param.isApplyTopRule())
            // page and count arrive as numbers but are sent as text.
            jsonObject.put("pageNum", page.toString())
            jsonObject.put("pageSize", count.toString())
            jsonObject.put("ignoreMinCode", false)
            jsonObject.put("limit", false)
            if (!TextUtils.isEmpty(templateCode)) {
                jsonObject.put("templateCode", templateCode)
            }
            // value becomes specialQueryParam further down. It carries the ranking settings and
            // repeats limit and applyPagination.
            val value = JSONObject()
            value.put("topNum", top)
            value.put("enableTemplateUVSort", enableTemplateUVSort)
            value.put("classTopNum", classTopNum)
            value.put("tagsTopNum", tagsTopNum)
            value.put("limit", false)
            value.put("applyPagination", true)

            jsonObject.put("minSize", 5)
            jsonObject.put("reinstall", param.isReinstall())
            // registerTime is sent only when it is non-negative, so a value such as -1 leaves the
            // key out. requestRelationTemplates sends it unconditionally.
            if (param.getRegisterTime() >= 0L)
                jsonObject.put("registerTime", param.getRegisterTime())
            jsonObject.put("firstOpenTime", param.getAppFirstOpenTime())
            jsonObject.put("exposeClean", param.isExposeClean())
            jsonObject.put("viewCount", param.getViewCount())
            // latestVisits is the key that stripVolatileKeys removes from cache keys, so requests
            // that differ only here share one cache entry.
            jsonObject.put("latestVisits", JSONArray(param.getLatestVisits()))
            // latestTraceMap is added only when the map is non-null and non-empty.
            val traceMap: Map<String, String?>? = param.getTraceInfoMap()
            traceMap?.let {
                if (it.isNotEmpty()) {
                    jsonObject.put("latestTraceMap", JSONObject(it))
                }
            }

            // The attribution fields are sent only when they are non-empty.
            if (!TextUtils.isEmpty(param.getMediaSource())) {
                jsonObject.put("mediaSource", param.getMediaSource())
            }
            if (!TextUtils.isEmpty(param.getCampaign())) {
                jsonObject.put("campaign", param.getCampaign())
            }
            if (!TextUtils.isEmpty(param.getAdset())) {
                jsonObject.put("adset", param.getAdset())
            }
            jsonObject.put("specialQueryParam", value)
            // closeRecommend is sent only as true; when it is off, the key is absent rather than
            // false.
            if (param.isCloseRecommend()) {
                jsonObject.put("closeRecommend", true)
            }
            // Optional arguments are added only when they are non-null.
            subTabTag?.let {
                jsonObject.put("subTabTag", it)
            }
            firstSubTab?.let {
                jsonObject.put("firstSubTab", it)
            }
            onlineTime?.let {
                jsonObject.put("onlineTime", it)
            }
        } catch (e: JSONException) {
            // If a JSONException occurs, only the keys put so far are kept, and the request is
            // still sent with them.
            e.printStackTrace()
        }
        Logger.debug(TAG, "requestTemplate content= $jsonObject")

        // Server-only path. Every pair carries false, so the cached-result check in onNext never
        // drops anything here, and each server reply is delivered even if it equals the previous
        // one.
        if (!canUseCache) {
            Logger.debug(TAG, "requestTemplate 不能用 cache 。。。 ")
            val mergeObservable: Observable<Pair<SpecificTemplateGroupResponseExt?, Boolean>> =
                TemplateRequestApi
                    .requestRecommendTemplate(jsonObject).map { Pair(it, false) }
            // Both branches observe on Schedulers.single(), so the listener calls and the cache
            // save run on that one background thread, not on the main thread.
            val result = mergeObservable.subscribeOn(Schedulers.io())
                .observeOn(Schedulers.single())
            result.subscribe(object : Observer<Pair<SpecificTemplateGroupResponseExt?, Boolean>> {
                // Set after each delivery. Its only use is to drop cached pairs.
                var lastResponse: SpecificTemplateGroupResponseExt? = null
                override fun onSubscribe(d: Disposable) {}
                override fun onNext(pair: Pair<SpecificTemplateGroupResponseExt?, Boolean>) {
                    listener?.let {
                        // A pair without a reply is ignored. In the cache branch this is the
                        // placeholder produced after a server error.
                        if (pair.first == null) {
                            Logger.debug(TAG, "收到了发射的数据：收到了个寂寞")
                            return
                        }
                        val list = java.util.ArrayList<TemplatelistBean>()
                        Logger.debug(TAG, "收到了发射的数据： isCache= ${pair.second}")
                        // A cached pair that arrives after any delivered reply is dropped, so
                        // stale cache never replaces fresher data. Example: if the cache arrives
                        // first and the server second, both are delivered, the second with isCache
                        // false; if the server arrives first, only the server reply is delivered.
                        if (pair.second && null != lastResponse) {
                            return
                        }
                        // A reply with a null list is still delivered, as an empty package.
                        for (mTemplate in pair.first!!.dataList.orEmpty()) {
                            val templatelistBean = TemplatelistBean()
                            templatelistBean.orderno = mTemplate.orderNo
                            templatelistBean.appmincode = mTemplate.appmincode
                            templatelistBean.appmaxcode = mTemplate.appmaxcode
                            templatelistBean.appmincodeFromTemplate = mTemplate.appmincodeFromTemplate
                            templatelistBean.appmaxcodeFromTemplate = mTemplate.appmaxcodeFromTemplate
                            templatelistBean.icon = mTemplate.iconFromTemplate
                            templatelistBean.subTcid = mTemplate.subTcid
                            templatelistBean.showImage = mTemplate.showImg
                            templatelistBean.title = mTemplate.titleFromTemplate
                            templatelistBean.templateImgLength = mTemplate.templateImgLength
                            templatelistBean.templateExtend = mTemplate.templateExtend
                            templatelistBean.templateurl = mTemplate.downUrl
                            templatelistBean.points = mTemplate.points
                            templatelistBean.duration = mTemplate.duration
                            templatelistBean.audioFlag = mTemplate.audioFlag
                            templatelistBean.intro = mTemplate.introFromTemplate
                            templatelistBean.templateTextLength = mTemplate.templateTextLength
                            templatelistBean.previewtype = mTemplate.previewtype
                            templatelistBean.lang = mTemplate.lang
                            templatelistBean.event = mTemplate.event
                            templatelistBean.height = mTemplate.height
                            templatelistBean.ver = mTemplate.version
                            templatelistBean.previewurl = mTemplate.previewurl
                            templatelistBean.scenecode = mTemplate.sceneCode
                            templatelistBean.author = mTemplate.author
                            templatelistBean.ttid = mTemplate.templateCode
                            templatelistBean.likecount = mTemplate.likecount
                            templatelistBean.size = mTemplate.size.toString() + ""
                            templatelistBean.publishtime = mTemplate.publishTime
                            templatelistBean.width = mTemplate.width
                            templatelistBean.tcid = mTemplate.tcid
                            templatelistBean.eventFromTemplateInfo = mTemplate.eventFromTemplateInfo
                            templatelistBean.templateCode = mTemplate.templateCode
                            templatelistBean.templateRule = mTemplate.templateRule
                            templatelistBean.titleFromTemplate = mTemplate.titleFromTemplate
                            templatelistBean.newFlag = mTemplate.newFlag
                            templatelistBean.hotFlag = mTemplate.hotFlag
                            templatelistBean.recommendFlag = mTemplate.recommendFlag
                            templatelistBean.extendFromTemplateInfoCountry = mTemplate.extendFromTemplateInfoCountry
                            templatelistBean.creatorAddress = mTemplate.creatorAddress
                            templatelistBean.creatorAvatarUrl = mTemplate.creatorAvatarUrl
                            templatelistBean.creatorBirthday = mTemplate.creatorBirthday
                            templatelistBean.creatorCountry = mTemplate.creatorCountry
                            templatelistBean.creatorExtendInfo = mTemplate.creatorExtendInfo
                            templatelistBean.creatorGender = mTemplate.creatorGender
                            templatelistBean.creatorId = mTemplate.creatorId
                            templatelistBean.creatorLanguage = mTemplate.creatorLanguage
                            templatelistBean.creatorName = mTemplate.creatorName
                            templatelistBean.traceId = mTemplate.traceId
                            // flag is copied here, while the requestGroupTemplates mapping does
                            // not set it.
                            templatelistBean.setFlag(mTemplate.flag)
                            list.add(templatelistBean)
                        }
                        val resultBean = TemplatePackage()
                        resultBean.templatelist = list
                        // pair.second tells the listener whether the result came from
                        // TemplateCache.
                        listener.onSuccess(TemplatePackageWrapper(resultBean, pair.second))
                        lastResponse = pair.first

                        // Only the first page is cached (page <= 1, so page 0 counts too), and
                        // later pages never overwrite the entry. The stored entry is read and
                        // compared first, so a delivered cached reply, which equals that entry,
                        // causes no write.
                        if (page <= 1 && !TemplateCache.isSameSpecificGroup(lastResponse, TemplateCache.getSpecificCache(jsonObject, groupCode.toString() + ""))) {
                            TemplateCache.saveSpecificCache(jsonObject, groupCode.toString() + "", pair.first)
                        }
                    }
                }

                // Reports code 123 with the throwable's text; onFinish is not called on this path.
                override fun onError(e: Throwable) {
                    listener?.onError(123, e.toString())
                }

                override fun onComplete() {
                    listener?.onFinish()
                }


            })
        } else {
            // Cache-capable path. A server failure becomes a placeholder pair instead of ending
            // the stream, so a cached reply can still arrive and onFinish is still called.
            Logger.debug(TAG, "requestTemplate mergeWith 逻辑，会走到线上 >>>")
            val mergeObservable: Observable<Pair<SpecificTemplateGroupResponseExt?, Boolean>> =
                TemplateRequestApi
                    .requestRecommendTemplate(jsonObject).map { Pair(it, false) }
                    .onErrorReturn {
                        // The listener hears about a server failure at once, as code -1000 with
                        // the full stack trace. Example on a timeout with a cache entry present:
                        // onError(-1000, ...) and onSuccess with an isCache true wrapper arrive in
                        // whichever order the two sources produce them, and onFinish follows.
                        listener?.onError(
                            -1000,
                            it?.stackTraceToString() ?: ""
                        )
                        // onNext ignores this pair because its first is null.
                        Pair(null, false)
                    }
                    .mergeWith(Observable.create<Pair<SpecificTemplateGroupResponseExt?, Boolean>> { emitter ->
                        TemplateCache.getSpecificCache(jsonObject, groupCode.toString())?.run {
                            // Cached replies are marked true so that onNext can drop them once a
                            // reply has been delivered, and so that listeners can tell them apart.
                            emitter.onNext(Pair(this, true))
                        }
                        emitter.onComplete()
                    })

            val result = mergeObservable.subscribeOn(Schedulers.io())
                .observeOn(Schedulers.single())

            result.subscribe(object : Observer<Pair<SpecificTemplateGroupResponseExt?, Boolean>> {
                var lastResponse: SpecificTemplateGroupResponseExt? = null
                override fun onSubscribe(d: Disposable) {}
                override fun onNext(pair: Pair<SpecificTemplateGroupResponseExt?, Boolean>) {
                    listener?.let {
                        if (pair.first == null) {
                            Logger.debug(TAG, "收到了发射的数据：收到了个寂寞")
                            return
                        }
                        val list = java.util.ArrayList<TemplatelistBean>()
                        Logger.debug(TAG, "收到了发射的数据： isCache= ${pair.second}")
                        // Same rule as in the server-only branch. Here it actually takes effect,
                        // because cached pairs exist.
                        if (pair.second && null != lastResponse) {
                            return
                        }
                        for (mTemplate in pair.first!!.dataList.orEmpty()) {
                            val templatelistBean = TemplatelistBean()
                            templatelistBean.orderno = mTemplate.orderNo
                            templatelistBean.appmincode = mTemplate.appmincode
                            templatelistBean.appmaxcode = mTemplate.appmaxcode
                            templatelistBean.appmincodeFromTemplate = mTemplate.appmincodeFromTemplate
                            templatelistBean.appmaxcodeFromTemplate = mTemplate.appmaxcodeFromTemplate
                            templatelistBean.icon = mTemplate.iconFromTemplate
                            templatelistBean.subTcid = mTemplate.subTcid
                            templatelistBean.showImage = mTemplate.showImg
                            templatelistBean.title = mTemplate.titleFromTemplate
                            templatelistBean.templateImgLength = mTemplate.templateImgLength
                            templatelistBean.templateExtend = mTemplate.templateExtend
                            templatelistBean.templateurl = mTemplate.downUrl
                            templatelistBean.points = mTemplate.points
                            templatelistBean.duration = mTemplate.duration
                            templatelistBean.audioFlag = mTemplate.audioFlag
                            templatelistBean.intro = mTemplate.introFromTemplate
                            templatelistBean.templateTextLength = mTemplate.templateTextLength
                            templatelistBean.previewtype = mTemplate.previewtype
                            templatelistBean.lang = mTemplate.lang
                            templatelistBean.event = mTemplate.event
                            templatelistBean.height = mTemplate.height
                            templatelistBean.ver = mTemplate.version
                            templatelistBean.previewurl = mTemplate.previewurl
                            templatelistBean.scenecode = mTemplate.sceneCode
                            templatelistBean.author = mTemplate.author
                            templatelistBean.ttid = mTemplate.templateCode
                            templatelistBean.likecount = mTemplate.likecount
                            templatelistBean.size = mTemplate.size.toString() + ""
                            templatelistBean.publishtime = mTemplate.publishTime
                            templatelistBean.width = mTemplate.width
                            templatelistBean.tcid = mTemplate.tcid
                            templatelistBean.eventFromTemplateInfo = mTemplate.eventFromTemplateInfo
                            templatelistBean.templateCode = mTemplate.templateCode
                            templatelistBean.templateRule = mTemplate.templateRule
                            templatelistBean.titleFromTemplate = mTemplate.titleFromTemplate
                            templatelistBean.newFlag = mTemplate.newFlag
                            templatelistBean.hotFlag = mTemplate.hotFlag
                            templatelistBean.recommendFlag = mTemplate.recommendFlag
                            templatelistBean.extendFromTemplateInfoCountry = mTemplate.extendFromTemplateInfoCountry
                            templatelistBean.creatorAddress = mTemplate.creatorAddress
                            templatelistBean.creatorAvatarUrl = mTemplate.creatorAvatarUrl
                            templatelistBean.creatorBirthday = mTemplate.creatorBirthday
                            templatelistBean.creatorCountry = mTemplate.creatorCountry
                            templatelistBean.creatorExtendInfo = mTemplate.creatorExtendInfo
                            templatelistBean.creatorGender = mTemplate.creatorGender
                            templatelistBean.creatorId = mTemplate.creatorId
                            templatelistBean.creatorLanguage = mTemplate.creatorLanguage
                            templatelistBean.creatorName = mTemplate.creatorName
                            templatelistBean.traceId = mTemplate.traceId
                            templatelistBean.setFlag(mTemplate.flag)
                            list.add(templatelistBean)
                        }
                        val resultBean = TemplatePackage()
                        resultBean.templatelist = list
                        listener.onSuccess(TemplatePackageWrapper(resultBean, pair.second))
                        lastResponse = pair.first

                        // Same first-page rule as above. A cached pair delivered first equals the
                        // stored entry and causes no write, while a different page-1 server reply
                        // replaces the entry.
                        if (page <= 1 && !TemplateCache.isSameSpecificGroup(lastResponse, TemplateCache.getSpecificCache(jsonObject, groupCode.toString() + ""))) {
                            TemplateCache.saveSpecificCache(jsonObject, groupCode.toString() + "", pair.first)
                        }
                    }
                }

                // Server errors were already turned into placeholder pairs above, so they do not
                // arrive here.
                override fun onError(e: Throwable) {
                    listener?.onError(123, e.toString())
                }

                override fun onComplete() {
                    listener?.onFinish()
                }
            })
        }

    }

    /**
     * Asks the relation endpoint for templates related to a shared template and group, and
     * delivers them on the main thread as VidTemplate objects marked as suggestions. The call goes
     * through the package-level TemplateApi, imported as TemplateVideoApi, while the path constant
     * comes from the nested TemplateApi.
     */
    @JvmStatic
    fun requestRelationTemplates(
        templateCode: String?,
        groupCode: String?,
        recSceneCode: String?,
        customId: String?,
        pageSize: String?,
        param: RecommendTemplateRequestParam,
        requestCallback: RetrofitCallback<MutableList<VidTemplate>?>?
    ) {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("countryCode", SimCardUtil.getCountryOrDefault(AppContextHolder.get()))
            jsonObject.put("lang", LanguageUtils.getLang())
            // templateVersion is sent as text here; requestTemplateInfoList sends the same value
            // as a number.
            jsonObject.put("templateVersion", "393216")
            jsonObject.put("shareGroupCode", groupCode)
            jsonObject.put("shareTemplateCode", templateCode)
            // A null customId, groupCode, templateCode or recSceneCode removes the key instead of
            // sending null, as org.json put does for null values.
            jsonObject.put("customId", customId)
            jsonObject.put("pageNum", "1")
            // Examples: null gives 6, "4" gives 6 and "10" gives 10. Text that is not a number
            // makes toInt throw NumberFormatException. The JSONException catch below does not
            // handle it, so it leaves this method before any request is made.
            val parsedPageSize = if (pageSize != null) pageSize.toInt() else 6
            // At least six items are requested.
            jsonObject.put("pageSize", (if (6 >= parsedPageSize) 6 else parsedPageSize).toString())
            jsonObject.put("ignoreMinCode", false)
            jsonObject.put("reinstall", param.isReinstall())
            jsonObject.put("firstOpenTime", param.getAppFirstOpenTime())
            jsonObject.put("registerTime", param.getRegisterTime())
            jsonObject.put("recSceneCode", recSceneCode)
            // The stored flag defaults to true, so closeRecommend is sent only after false has
            // been stored under this key.
            val isPersonalRO =
                PreferenceUtils.prefs("spkey_isPersonalRO_V134").getBoolean("spkey_isPersonalRO_V134", true)
            if (!isPersonalRO) {
                jsonObject.put("closeRecommend", true)
            }
            jsonObject.put("minSize", 6)
            // dpTemplateCode is sent only when the referrer template code is non-empty, and the
            // attribution fields below follow the same rule.
            val referrerTTid: String = param.getReferrerTTid()
            if (!TextUtils.isEmpty(referrerTTid)) {
                jsonObject.put("dpTemplateCode", referrerTTid)
            }
            val mediaSource: String = param.getMediaSource()
            val adset: String = param.getAdset()
            val campaign: String = param.getCampaign()
            if (!TextUtils.isEmpty(mediaSource)) {
                jsonObject.put("mediaSource", mediaSource)
            }
            if (!TextUtils.isEmpty(adset)) {
                jsonObject.put("adset", adset)
            }
            if (!TextUtils.isEmpty(campaign)) {
                jsonObject.put("campaign", campaign)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // This is the SpecificTemplateGroupResponseExt from com.dordeno.vivashow.entity, whose
        // items sit under data, not the nested class of this file with dataList.
        var observable: Observable<com.dordeno.vivashow.entity.SpecificTemplateGroupResponseExt>
        // If creating the service or building the body throws, the observer still runs, through
        // onError.
        try {
            observable =
                HttpCoreFacade.createService(
                    TemplateVideoApi::class.java,
                    TemplateApi.RELATION_TEMPLATE_PATH
                )
                    .getRelationTemplate(
                        JsonBodyBuilder.buildJsonRequestWithMeta(
                            TemplateApi.RELATION_TEMPLATE_PATH,
                            jsonObject,
                            null
                        )
                    ).subscribeOn(Schedulers.io())
        } catch (e: Exception) {
            observable = Observable.error(e)
        }
        observable.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<com.dordeno.vivashow.entity.SpecificTemplateGroupResponseExt> {
                override fun onSubscribe(d: Disposable) {}
                // Only a non-empty list is mapped; the else branch handles both null and empty.
                override fun onNext(data: com.dordeno.vivashow.entity.SpecificTemplateGroupResponseExt) {
                    if (null != data.data && data.data!!.size > 0) {
                        val vidTemplates: MutableList<VidTemplate> =
                            java.util.ArrayList()

                        for (detail in data.data!!) {
                            val vidTemplate = VidTemplate()
                            // Marks the result as a suggestion, whereas toVidTemplate sets false
                            // for creator templates.
                            vidTemplate.setSuggest(true)
                            vidTemplate.setAppmaxcode(detail.appmaxcode)
                            vidTemplate.setAppmincode(detail.appmincode)
                            vidTemplate.setAudioFlag(detail.audioFlag)
                            vidTemplate.setAuthor(detail.author)
                            vidTemplate.setChannel(detail.channel)
                            vidTemplate.setDowncount(detail.downcount)
                            vidTemplate.setDownurl(detail.downUrl)
                            vidTemplate.setDuration(detail.duration)
                            vidTemplate.setEvent(detail.event)
                            vidTemplate.setExtraInfo(detail.extraInfo)
                            vidTemplate.setFileformat(detail.fileformat)
                            vidTemplate.setFlag(detail.flag)
                            vidTemplate.setFilename(detail.filename)
                            vidTemplate.setFilesize(detail.filesize)
                            vidTemplate.setHeight(detail.height)
                            vidTemplate.setHotflag(detail.hotFlag)
                            vidTemplate.setIcon(detail.iconFromTemplate)
                            // The title comes from titleFromTemplate, but intro comes from the
                            // group-level intro.
                            vidTemplate.setIntro(detail.intro)
                            vidTemplate.setLang(detail.lang)
                            vidTemplate.setLikecount(detail.likecount)
                            vidTemplate.setNewflag(detail.newFlag)
                            vidTemplate.setOrderno(detail.orderNo)
                            vidTemplate.setPoints(detail.points)
                            vidTemplate.setPreviewtype(detail.previewtype)
                            vidTemplate.setPreviewurl(detail.previewurl)
                            vidTemplate.setPublishtime(detail.publishTime)
                            vidTemplate.setRecommendflag(detail.recommendFlag)
                            vidTemplate.setScenecode(detail.sceneCode)
                            vidTemplate.setShowImg(detail.showImg)
                            vidTemplate.setSubtype(detail.subTcid)
                            vidTemplate.setTcid(detail.tcid)
                            vidTemplate.setTemplateExtend(detail.templateExtend)
                            vidTemplate.setTemplateImgLength(detail.templateImgLength)
                            vidTemplate.setTemplateTextLength(detail.templateTextLength)
                            vidTemplate.setTemplateCode(detail.templateCode)
                            vidTemplate.setTemplateRule(detail.templateRule)
                            vidTemplate.setTitle(detail.titleFromTemplate)
                            vidTemplate.setTitleFromTemplate(detail.titleFromTemplate)
                            vidTemplate.setTtid(detail.templateCode)
                            vidTemplate.setType(detail.type)
                            vidTemplate.setVer(detail.version)
                            vidTemplate.setWidth(detail.width)
                            vidTemplate.setTraceId(detail.traceId)
                            // ttidLong is computed from templateCode with
                            // TemplateServiceUtils.hexToLong, while ttid keeps the text form.
                            vidTemplate.setTtidLong(
                                TemplateServiceUtils.hexToLong(
                                    detail.templateCode
                                )
                            )
                            vidTemplate.setExtendFromTemplateInfoCountry(detail.extendFromTemplateInfoCountry)
                            vidTemplate.setCreatorAddress(detail.creatorAddress)
                            vidTemplate.setCreatorAvatarUrl(detail.creatorAvatarUrl)
                            vidTemplate.setCreatorBirthday(detail.creatorBirthday)
                            vidTemplate.setCreatorCountry(detail.creatorCountry)
                            vidTemplate.setCreatorExtendInfo(detail.creatorExtendInfo)
                            vidTemplate.setCreatorGender(detail.creatorGender)
                            vidTemplate.setCreatorId(detail.creatorId)
                            vidTemplate.setCreatorLanguage(detail.creatorLanguage)
                            vidTemplate.setCreatorName(detail.creatorName)
                            vidTemplate.setEventFromTemplateInfo(detail.eventFromTemplateInfo)
                            vidTemplates.add(vidTemplate)
                        }

                        // The whole list is delivered in one call, in server order.
                        requestCallback?.onSuccess(vidTemplates)
                    } else {
                        // Missing data, an empty list and (below) a failure all reach the callback
                        // as onSuccess(null), then onFinish.
                        requestCallback?.onSuccess(null)
                    }
                }

                // On the normal path, onFinish follows onSuccess.
                override fun onComplete() {
                    requestCallback?.onFinish()
                }
                override fun onError(e: Throwable) {
                    requestCallback?.onSuccess(null)
                    e.printStackTrace()
                    requestCallback?.onFinish()
                }
            })
    }

    /**
     * Fetches one template's details and, when the reply has data, delivers one VidTemplate. No
     * observeOn is applied, so callbacks run on the io thread that TemplateRequestApi subscribes
     * on, not on the main thread. A reply without data produces no onSuccess, only onFinish.
     */
    @JvmStatic
    fun requestTemplateDetail(
        templateCode: String?,
        lang: String?,
        tcid: String?,
        subtcid: String?,
        requestCallback: RetrofitCallback<VidTemplate?>?
    ) {
        val jsonObject = JSONObject()
        try {
            // A null templateCode, tcid or subtcid removes the key, as org.json put does with null
            // values.
            jsonObject.put("countryCode", SimCardUtil.getCountryOrDefault(AppContextHolder.get()))
            jsonObject.put("lang", LanguageUtils.getLang())
            jsonObject.put("templateVersion", "393216")
            jsonObject.put("templateCode", templateCode)
            jsonObject.put("tcid", tcid)
            jsonObject.put("subTcid", subtcid)
        } catch (e: JSONException) {
            // A failure here is logged, and the request is still sent with the keys put so far.
            Logger.error(TAG, "[getTemplate] error set request param", e)
        }
        try {
            TemplateRequestApi.requestSpecificTemplateInfo(jsonObject)
                .subscribe(object : Observer<SpecificTemplateInfoResponse2> {
                    override fun onSubscribe(d: Disposable) {}
                    override fun onNext(data: SpecificTemplateInfoResponse2) {
                        requestCallback?.run {
                            val vidTemplate = data.data
                            if (vidTemplate != null) {
                                val resultBean = VidTemplate()
                                // Falls back to the group-level title when titleFromTemplate is
                                // null or empty; for example, an empty titleFromTemplate with
                                // title "Dance" gives "Dance".
                                if (TextUtils.isEmpty(vidTemplate.titleFromTemplate)) {
                                    resultBean.setTitle(vidTemplate.title)
                                } else {
                                    resultBean.setTitle(vidTemplate.titleFromTemplate)
                                }
                                resultBean.setDownurl(vidTemplate.downUrl)
                                resultBean.setTtid(vidTemplate.templateCode)
                                resultBean.setTcid(vidTemplate.tcid)
                                resultBean.setPreviewurl(vidTemplate.previewurl)
                                resultBean.setAppmaxcode(vidTemplate.appmaxcode)
                                resultBean.setAppmincode(vidTemplate.appmincode)
                                resultBean.setDuration(vidTemplate.duration)
                                resultBean.setSubtype(vidTemplate.subTcid)
                                resultBean.setTemplateExtend(vidTemplate.templateExtend)
                                resultBean.setTemplateRule(vidTemplate.templateRule)
                                resultBean.setTemplateCode(vidTemplate.templateCode)
                                // ttidLong is derived from templateCode with
                                // TemplateServiceUtils.hexToLong.
                                resultBean.setTtidLong(TemplateServiceUtils.hexToLong(vidTemplate.templateCode))
                                resultBean.setLang(vidTemplate.lang)
                                resultBean.setEvent(vidTemplate.event)
                                resultBean.setExtraInfo(vidTemplate.extraInfo)
                                resultBean.setTemplateImgLength(vidTemplate.templateImgLength)
                                resultBean.setTitleFromTemplate(vidTemplate.titleFromTemplate)
                                // intro takes introFromTemplate here, while
                                // requestRelationTemplates uses the group-level intro.
                                resultBean.setIntro(vidTemplate.introFromTemplate)
                                resultBean.setWidth(vidTemplate.width)
                                resultBean.setHeight(vidTemplate.height)
                                resultBean.setExtendFromTemplateInfoCountry(vidTemplate.extendFromTemplateInfoCountry)
                                resultBean.setTraceId(vidTemplate.traceId)
                                resultBean.setCreatorAddress(vidTemplate.creatorAddress)
                                resultBean.setCreatorAvatarUrl(vidTemplate.creatorAvatarUrl)
                                resultBean.setCreatorBirthday(vidTemplate.creatorBirthday)
                                resultBean.setCreatorCountry(vidTemplate.creatorCountry)
                                resultBean.setCreatorExtendInfo(vidTemplate.creatorExtendInfo)
                                resultBean.setCreatorGender(vidTemplate.creatorGender)
                                resultBean.setCreatorId(vidTemplate.creatorId)
                                resultBean.setCreatorLanguage(vidTemplate.creatorLanguage)
                                resultBean.setCreatorName(vidTemplate.creatorName)
                                resultBean.setEventFromTemplateInfo(vidTemplate.eventFromTemplateInfo)
                                resultBean.setIcon(vidTemplate.iconFromTemplate)
                                onSuccess(resultBean)

                            }
                        }
                    }

                    override fun onComplete() {
                        requestCallback?.onFinish()
                    }

                    override fun onError(e: Throwable) {
                        requestCallback?.run {
                            // The error body of an HTTP failure may carry the server's code and message.
                            if (e is HttpException) {
                                // errorBody().string() consumes the body, so it can be read only
                                // once. If the body parses into ExposureReportResponse, its code
                                // and message are passed on. Text that is not JSON makes Gson
                                // throw; the exception is caught, and the call falls through to
                                // onError(-1, message). Because run is inline, the returns leave
                                // onError itself.
                                try {
                                    val body: ResponseBody? = e.response()?.errorBody()
                                    val errorBody: String? =
                                        if (null == e.response()) {
                                            // Without a response there is no body, and Gson
                                            // returns null for null input, which leads to
                                            // onError(-1, ...).
                                            null
                                        } else {
                                            body?.string()
                                        }
                                    val ea: ExposureReportResponse? =
                                        Gson().fromJson(
                                            errorBody,
                                            ExposureReportResponse::class.java
                                        )
                                    if (ea != null) {
                                        onError(ea.code, ea.message)
                                        return
                                    }
                                    onError(-1, e.message)
                                    return
                                } catch (ex: Exception) {
                                }
                            }
                            onError(-1, e.message)
                        }
                    }

                })
        } catch (e: Exception) {
            e.message
        }
    }

    /**
     * Requests config values for the given keys and template codes and passes the single parsed
     * TemplateConfig on. No observeOn is applied, so callbacks run on the io thread. An error
     * gives onError(-1, message) with no onFinish.
     */
    @JvmStatic
    fun requestTemplateConfig(
        configKeyList: List<String>,
        templateCodeList: List<String>,
        callback: RetrofitCallback<TemplateConfig>
    ) {
        val paramsMap = HashMap<String, Any>()
        var jsonObject = JSONObject()
        try {
            // Android's JSONObject(Map) wraps each list as a JSON array, so both fields are sent
            // as arrays.
            paramsMap.put("configKeyList", configKeyList)
            paramsMap.put("templateCodeList", templateCodeList)
            jsonObject = JSONObject(paramsMap)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        TemplateRequestApi.requestTemplateConfig(jsonObject).subscribe(object : Observer<TemplateConfig> {
            override fun onSubscribe(d: Disposable) {}
            override fun onNext(data: TemplateConfig) {
                callback.onSuccess(data)
            }

            override fun onComplete() {
                callback.onFinish()
            }

            override fun onError(e: Throwable) {
                callback.onError(-1, e.message)
            }
        })
    }

    /**
     * Fire-and-forget report. Nothing is returned to the caller, the reply is only logged, and a
     * failure logs the content and stack trace without retrying.
     */
    @JvmStatic
    fun postActionReport(content: JSONObject) {
        Logger.debug(TAG, "postActionReport content= $content")
        TemplateRequestApi.requestActionReport(content)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.single())
            .subscribe(object : Observer<ExposureReportResponse> {
                override fun onSubscribe(d: Disposable) {}
                override fun onNext(response: ExposureReportResponse) {
                    Logger.debug(TAG, "postActionReport onResult= $response")
                }

                override fun onError(e: Throwable) {
                    Logger.debug(TAG, "postActionReport onError content= $content")
                    e.printStackTrace()
                }

                override fun onComplete() {}
            })
    }

    /**
     * Same fire-and-forget flow as postActionReport, sent to the exposure endpoint.
     */
    @JvmStatic
    fun postExposureReport(content: JSONObject) {
        Logger.debug(TAG, "postExposureReport content= $content")
        TemplateRequestApi.requestExposureReport(content)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.single())
            .subscribe(object : Observer<ExposureReportResponse> {
                override fun onSubscribe(d: Disposable) {}
                override fun onNext(response: ExposureReportResponse) {
                    Logger.debug(TAG, "postExposureReport onResult= $response")
                }

                override fun onError(e: Throwable) {
                    Logger.debug(TAG, "postExposureReport onError content= $content")
                    e.printStackTrace()
                }

                override fun onComplete() {}
            })
    }

    @JvmSuppressWildcards
    interface TemplateApi {
        companion object {
            /**
             * Each path is used both in an annotation below and as the path argument to
             * HttpCoreFacade.createService and the body builders in TemplateRequestApi, so a
             * single constant keeps them identical.
             */
            const val INFO_LIST_PATH = "/api/rest/ucenter/v2/infoList"

            const val CREATOR_TEMPLATE_LIST_PATH = "/api/rest/tc/getCreatorTemplateList"
            const val EXPOSURE_REPORT_PATH = "/api/rest/rs/exposure/report"
            const val ACTION_REPORT_PATH = "/api/rest/rs/action/report"
            const val RELATION_TEMPLATE_PATH = "/api/rest/tc/getRelationTemplatePost"
            const val TEMPLATE_CONFIG_PATH = "/api/rest/tc/getTemplateConfig"
            const val RECOMMEND_TEMPLATE_PATH = "/api/rest/tc/getRecommendTemplate"
            const val SEARCH_EXIST_CREATOR_PATH = "/api/rest/tc/searchExistTemplateCreator"
            const val SEARCH_RECOMMEND_PATH = "/api/rest/tc/searchRecommend"
            const val SEARCH_TEMPLATE_PATH = "/api/rest/tc/searchTemplate"
        }

        /**
         * GET endpoints take a QueryMap, which TemplateRequestApi fills from
         * RequestBuilder2.buildRequestBody.
         */
        @GET(CREATOR_TEMPLATE_LIST_PATH)
        fun getCreatorTemplateList(@QueryMap queryMap: Map<String, Any>): Observable<SpecificTemplateGroupResponseExt>

        /**
         * This is the only endpoint that carries the extra x-req-format header.
         */
        @Headers("x-req-format: encoding")
        @POST(INFO_LIST_PATH)
        fun postInfoList(@Body body: RequestBody?): Observable<UCreatorListResponse>

        @POST(RECOMMEND_TEMPLATE_PATH)
        fun postRecommendTemplate(@Body body: RequestBody?): Observable<SpecificTemplateGroupResponseExt>

        @GET(SEARCH_TEMPLATE_PATH)
        fun searchTemplate(@QueryMap queryMap: Map<String, Any>): Observable<SearchTemplateRespExt>

        /**
         * The suspend variants return the parsed body directly and throw on failure instead of
         * emitting onError, so they are called from coroutines.
         */
        @POST(RELATION_TEMPLATE_PATH)
        suspend fun postRelationTemplate(@Body body: RequestBody?): SpecificTemplateGroupResponseExt

        @POST(TEMPLATE_CONFIG_PATH)
        fun postTemplateConfig(@Body body: RequestBody?): Observable<TemplateConfig>

        @POST(SEARCH_RECOMMEND_PATH)
        suspend fun searchRecommend(@Body body: RequestBody?): SpecificTemplateGroupResponseExt

        @GET(SEARCH_TEMPLATE_PATH)
        suspend fun searchTemplateSuspend(@QueryMap queryMap: Map<String, Any>): SearchTemplateRespExt

        @POST(SEARCH_EXIST_CREATOR_PATH)
        suspend fun searchExistTemplateCreator(@Body body: RequestBody?): SearchTemplateCreatorResp

        /**
         * These two use literal paths that TemplateRequestApi repeats by hand, so both copies must
         * match.
         */
        @GET("/api/rest/tc/getSpecificTemplateGroupV2")
        fun getSpecificTemplateGroup(@QueryMap queryMap: Map<String, Any>): Observable<SpecificTemplateGroupResponseExt>

        @GET("/api/rest/tc/getSpecificTemplateInfoV2")
        fun getSpecificTemplateInfo(@QueryMap queryMap: Map<String, Any>): Observable<SpecificTemplateInfoResponse2>

        @POST(EXPOSURE_REPORT_PATH)
        fun postExposureReport(@Body body: RequestBody?): Observable<ExposureReportResponse>

        @POST(ACTION_REPORT_PATH)
        fun postActionReport(@Body body: RequestBody?): Observable<ExposureReportResponse>
    }

    /**
     * Gson model for group template replies. It is also stored as-is in TemplateCache and compared
     * by TemplateCache.isSameSpecificGroup. The JSON data array maps to dataList.
     */
    class SpecificTemplateGroupResponseExt {
        @SerializedName("data")
        var dataList: List<Data>? = null

        @SerializedName("count")
        var count = 0

        @Keep
        inner class Data {
            @SerializedName("groupCode")
            var groupCode: String? = null

            @SerializedName("orderNo")
            var orderNo = 0

            @SerializedName("orderNoFromInfo")
            var orderNoFromInfo = 0

            @SerializedName("icon")
            var icon: String? = null

            @SerializedName("appmincode")
            var appmincode: String? = null

            @SerializedName("appmaxcode")
            var appmaxcode: String? = null

            @SerializedName("channel")
            var channel: String? = null

            @SerializedName("platform")
            var platform = 0

            @SerializedName("publishType")
            var publishType: String? = null

            @SerializedName("publishTime")
            var publishTime: Long = 0

            @SerializedName("expireTime")
            var expireTime: Long = 0

            @SerializedName("newcount")
            var newcount = 0

            @SerializedName("banner")
            var banner: String? = null

            @SerializedName("size")
            var size = 0

            @SerializedName("state")
            var state = 0

            @SerializedName("countryCode")
            var countryCode: String? = null

            @SerializedName("lang")
            var lang: String? = null

            @SerializedName("title")
            var title: String? = null

            @SerializedName("intro")
            var intro: String? = null

            @SerializedName("model")
            var model: String? = null

            @SerializedName("productId")
            var productId = 0

            @SerializedName("event")
            var event: String? = null

            @SerializedName("templateType")
            var templateType = 0

            @SerializedName("templateCode")
            var templateCode: String? = null

            @SerializedName("templateCountryId")
            var templateCountryId = 0

            @SerializedName("version")
            var version = 0

            @SerializedName("type")
            var type = 0

            @SerializedName("isShow")
            var isShow = 0

            @SerializedName("tcid")
            var tcid: String? = null

            @SerializedName("subTcid")
            var subTcid: String? = null

            @SerializedName("sceneCode")
            var sceneCode = 0

            @SerializedName("orderNoFromTemplate")
            var orderNoFromTemplate = 0

            @SerializedName("iconFromTemplate")
            var iconFromTemplate: String? = null

            @SerializedName("showImg")
            var showImg: String? = null

            @SerializedName("previewurl")
            var previewurl: String? = null

            @SerializedName("previewtype")
            var previewtype = 0

            @SerializedName("filesize")
            var filesize = 0

            @SerializedName("filename")
            var filename: String? = null

            @SerializedName("fileformat")
            var fileformat: String? = null

            @SerializedName("duration")
            var duration: String? = null

            @SerializedName("author")
            var author: String? = null

            @SerializedName("extraInfo")
            var extraInfo: String? = null

            @SerializedName("likecount")
            var likecount = 0

            @SerializedName("points")
            var points = 0

            @SerializedName("virUrl")
            var virUrl: String? = null

            @SerializedName("virFlag")
            var virFlag = 0

            @SerializedName("downUrl")
            var downUrl: String? = null

            @SerializedName("width")
            var width = 0

            @SerializedName("height")
            var height = 0

            @SerializedName("audioFlag")
            var audioFlag = 0

            @SerializedName("templateExtend")
            var templateExtend: String? = null

            @SerializedName("templateImgLength")
            var templateImgLength = 0

            @SerializedName("templateTextLength")
            var templateTextLength = 0

            @SerializedName("auid")
            var auid = 0

            @SerializedName("newFlag")
            var newFlag = 0

            @SerializedName("recommendFlag")
            var recommendFlag = 0

            @SerializedName("hotFlag")
            var hotFlag = 0

            @SerializedName("stateFromTemplate")
            var stateFromTemplate = 0

            @SerializedName("appmincodeFromTemplate")
            var appmincodeFromTemplate: String? = null

            @SerializedName("appmaxcodeFromTemplate")
            var appmaxcodeFromTemplate: String? = null

            @SerializedName("downcount")
            var downcount = 0

            @SerializedName("publishTimeFromTemplate")
            var publishTimeFromTemplate: Long = 0

            @SerializedName("expireTimeFromTemplate")
            var expireTimeFromTemplate: Long = 0

            @SerializedName("titleFromTemplate")
            var titleFromTemplate: String? = null

            @SerializedName("introFromTemplate")
            var introFromTemplate: String? = null

            @SerializedName("eventFromTemplateInfo")
            var eventFromTemplateInfo: String? = null

            @SerializedName("modelFromTemplate")
            var modelFromTemplate: String? = null

            @SerializedName("extendFromTemplateInfoCountry")
            var extendFromTemplateInfoCountry: String? = null

            @SerializedName("templateRule")
            var templateRule: String? = null

            @SerializedName("wordInfo")
            var wordInfo: String? = null

            @SerializedName("imageInfo")
            var imageInfo: String? = null

            @SerializedName("price")
            var price = 0

            /**
             * The JSON key is number while the property is tagId; the serialized name decides
             * which key Gson reads.
             */
            @SerializedName("number")
            var tagId: List<Int>? = null

            @SerializedName("singleTemplateOrderNo")
            var singleTemplateOrderNo: String? = null

            @SerializedName("extend")
            var extend: String? = null

            @SerializedName("showEditFlag")
            var showEditFlag = 0

            @SerializedName("creatorAddress")
            var creatorAddress: String? = null

            @SerializedName("creatorAvatarUrl")
            var creatorAvatarUrl: String? = null

            @SerializedName("creatorBirthday")
            var creatorBirthday: String? = null

            @SerializedName("creatorCountry")
            var creatorCountry: String? = null

            @SerializedName("creatorExtendInfo")
            var creatorExtendInfo: String? = null

            @SerializedName("creatorGender")
            var creatorGender = 0

            @SerializedName("creatorId")
            var creatorId: String? = null

            @SerializedName("creatorLanguage")
            var creatorLanguage: String? = null

            @SerializedName("creatorName")
            var creatorName: String? = null

            @SerializedName("traceId")
            var traceId: String? = null

            /**
             * flag is copied into VidTemplate and TemplatelistBean but not compared by
             * isSameSpecificGroup; flagForGroup is compared but not copied.
             */
            @SerializedName("flag")
            var flag = 0

            @SerializedName("flagForGroup")
            var flagForGroup = 0
        }
    }

    /**
     * Detail reply: a single template under data, using the same Data shape as group replies.
     */
    class SpecificTemplateInfoResponse2 {
        @SerializedName("data")
        var data: SpecificTemplateGroupResponseExt.Data? = null
    }

    /**
     * Reply type of the two report endpoints. The observers here also parse HTTP error bodies into
     * it to get a code and message.
     */
    class ExposureReportResponse : Serializable {
        @Keep
        var code = 0
        @Keep
        var success = false
        @Keep
        var message: String? = null
        /**
         * Used by the result logs in postActionReport and postExposureReport.
         */
        override fun toString(): String {
            return "ExposureReportResponse{" +
                    "code=" + code +
                    ", success=" + success +
                    ", message='" + message + '\'' +
                    '}'
        }
    }

    /**
     * Delivers the first creator of an info list reply on the main thread, or null when the list
     * is null or empty. onComplete does nothing, so the listener gets no onFinish.
     */
    private class CreatorInfoObserver constructor(listener: RetrofitCallback<UCreator?>?) :
        Observer<UCreatorListResponse> {
        var mListener: RetrofitCallback<UCreator?>? = null

        init {
            mListener = listener
        }

        override fun onSubscribe(d: Disposable) {}
        override fun onNext(data: UCreatorListResponse) {
            val creatorList = data.data
            var creator: UCreator? = null
            // Only the first creator is used, even when more are returned.
            if (creatorList != null && !creatorList.isEmpty()) {
                creator = creatorList.get(0)
            }
            mListener?.let {
                if (creator == null) {
                    it.onSuccess(null)
                    return
                }
                it.onSuccess(creator)
            }
        }

        override fun onComplete() {}
        /**
         * An HTTP error body that parses into ExposureReportResponse supplies its code and
         * message. Otherwise, including when parsing fails, the listener gets -1 and the
         * throwable's message.
         */
        override fun onError(e: Throwable) {
            if (e is HttpException) {
                try {
                    val body: ResponseBody? = e.response()?.errorBody()
                    val errorBody: String? =
                        if (null == e.response()) {
                            null
                        } else {
                            body?.string()
                        }
                    val ea: ExposureReportResponse? =
                        Gson().fromJson(errorBody, ExposureReportResponse::class.java)
                    if (ea != null) {
                        mListener?.onError(ea.code, ea.message)
                        return
                    }
                } catch (ex: Exception) {
                }
            }
            mListener?.onError(-1, e.message)
        }

    }

    /**
     * Maps a page of creator templates into a TemplatePackage of VidTemplate items, using
     * toVidTemplate, and reports the total count separately. No onFinish is sent.
     */
    private class CreatorTemplateObserver constructor(
        listener: RetrofitCallback<TemplatePackage?>?,
        countListener: RetrofitCallback<Int?>?
    ) : Observer<SpecificTemplateGroupResponseExt> {
        var mListener: RetrofitCallback<TemplatePackage?>? = null
        var mCountListener: RetrofitCallback<Int?>? = null

        init {
            mListener = listener
            mCountListener = countListener
        }

        override fun onSubscribe(d: Disposable) {}
        override fun onNext(data: SpecificTemplateGroupResponseExt) {
            mListener?.let {
                val list = java.util.ArrayList<VidTemplate>()
                for (mTemplate in data.dataList.orEmpty()) {
                    list.add(toVidTemplate(mTemplate))
                }
                // The count is sent before the package, and only when the package listener is
                // non-null, because this call sits inside its let.
                mCountListener?.run { onSuccess(data.count) }
                val resultPackage = TemplatePackage()
                // setTemplatelistFromBanner is the setter used for these VidTemplate items.
                resultPackage.setTemplatelistFromBanner(list)
                it.onSuccess(resultPackage)
            }
        }

        override fun onComplete() {}
        /**
         * Both listeners get the same error, the count listener first. They get the body's code
         * and message when the error body parses, and -1 otherwise.
         */
        override fun onError(e: Throwable) {
            if (e is HttpException) {
                try {
                    val body: ResponseBody? = e.response()?.errorBody()
                    val errorBody: String? =
                        if (null == e.response()) {
                            null
                        } else {
                            body?.string()
                        }
                    val ea: ExposureReportResponse? =
                        Gson().fromJson(errorBody, ExposureReportResponse::class.java)
                    if (ea != null) {
                        mCountListener?.onError(ea.code, ea.message)
                        mListener?.onError(ea.code, ea.message)
                        return
                    }
                } catch (ex: Exception) {
                }
            }
            mCountListener?.onError(-1, e.message)
            mListener?.onError(-1, e.message)
        }

    }

    /**
     * Passes the search reply through unchanged and sends onFinish on completion. Errors go
     * through the same error-body parsing as in the other observers.
     */
    private class SearchTemplateObserver constructor(listener: RetrofitCallback<SearchTemplateRespExt>?) :
        Observer<SearchTemplateRespExt> {
        var mListener: RetrofitCallback<SearchTemplateRespExt>? = null

        init {
            mListener = listener
        }

        override fun onSubscribe(d: Disposable) {}
        override fun onNext(data: SearchTemplateRespExt) {
            mListener?.onSuccess(data)
        }

        override fun onComplete() {
            mListener?.onFinish()
        }

        override fun onError(e: Throwable) {
            if (e is HttpException) {
                try {
                    val body: ResponseBody? = e.response()?.errorBody()
                    val errorBody: String? =
                        if (null == e.response()) {
                            null
                        } else {
                            body?.string()
                        }
                    val ea: ExposureReportResponse? =
                        Gson().fromJson(errorBody, ExposureReportResponse::class.java)
                    if (ea != null) {
                        mListener?.onError(ea.code, ea.message)
                        return
                    }
                } catch (ex: Exception) {
                }
            }
            mListener?.onError(-1, e.message)
        }
    }

    /**
     * One method per endpoint. Each method logs the request content, creates the Retrofit service
     * for its path, builds the body or query map for that path and applies subscribeOn(io). Any
     * exception during setup becomes Observable.error, so callers always get an Observable and see
     * setup failures in onError. POST endpoints use JsonBodyBuilder.buildJsonRequestWithMeta, and
     * GET endpoints use RequestBuilder2.buildRequestBody.
     */
    object TemplateRequestApi : TemplateApiBase() {
        fun requestInfoList(content: JSONObject): Observable<UCreatorListResponse> {
            var ret: Observable<UCreatorListResponse>
            HttpLogger.debug(
                "DordeNoHttpCore",
                "TemplateProxy->" + TemplateApi.INFO_LIST_PATH + "->content=" + content
            )
            try {
                ret =
                    HttpCoreFacade.createService(TemplateApi::class.java, TemplateApi.INFO_LIST_PATH)
                        .postInfoList(
                            JsonBodyBuilder.buildJsonRequestWithMeta(
                                TemplateApi.INFO_LIST_PATH,
                                content,
                                null
                            )
                        ).subscribeOn(Schedulers.io())
            } catch (e: Exception) {
                e.message
                ret = Observable.error(e)
            }
            return ret
        }

        fun requestCreatorTemplates(content: JSONObject): Observable<SpecificTemplateGroupResponseExt> {
            var ret: Observable<SpecificTemplateGroupResponseExt>
            HttpLogger.debug(
                "DordeNoHttpCore",
                "TemplateProxy->" + TemplateApi.CREATOR_TEMPLATE_LIST_PATH + "->content=" + content
            )
            try {
                ret =
                    HttpCoreFacade.createService(
                        TemplateApi::class.java,
                        TemplateApi.CREATOR_TEMPLATE_LIST_PATH
                    )
                        .getCreatorTemplateList(
                            RequestBuilder2.buildRequestBody(
                                TemplateApi.CREATOR_TEMPLATE_LIST_PATH,
                                content,
                                false
                            )
                        )
                        .subscribeOn(Schedulers.io())
            } catch (e: Exception) {
                e.message
                ret = Observable.error(e)
            }
            return ret
        }


        /**
         * Returns straight from the try/catch, unlike the other methods, with the same outcome.
         */
        fun requestRecommendTemplate(content: JSONObject): Observable<SpecificTemplateGroupResponseExt> {
            HttpLogger.debug(
                "DordeNoHttpCore",
                "TemplateProxy->" + TemplateApi.RECOMMEND_TEMPLATE_PATH + "->content=" + content
            )

            return try {
                HttpCoreFacade.createService(
                    TemplateApi::class.java,
                    TemplateApi.RECOMMEND_TEMPLATE_PATH
                )
                    .postRecommendTemplate(
                        JsonBodyBuilder.buildJsonRequestWithMeta(
                            TemplateApi.RECOMMEND_TEMPLATE_PATH,
                            content,
                            null
                        )
                    ).subscribeOn(Schedulers.io())
            } catch (e: Exception) {
                e.message
                Observable.error(e)
            }
        }

        /**
         * The path literal here must match the one on getSpecificTemplateGroup.
         */
        fun requestSpecificTemplateGroup(content: JSONObject): Observable<SpecificTemplateGroupResponseExt> {
            var ret: Observable<SpecificTemplateGroupResponseExt>
            HttpLogger.debug(
                "DordeNoHttpCore",
                "TemplateProxy->/api/rest/tc/getSpecificTemplateGroupV2->content=" + content
            )
            try {
                ret = HttpCoreFacade.createService(
                    TemplateApi::class.java,
                    "/api/rest/tc/getSpecificTemplateGroupV2"
                )
                    .getSpecificTemplateGroup(
                        RequestBuilder2.buildRequestBody(
                            "/api/rest/tc/getSpecificTemplateGroupV2",
                            content,
                            false
                        )
                    )
                    .subscribeOn(Schedulers.io())
            } catch (e: Exception) {
                e.message
                ret = Observable.error(e)
            }
            return ret
        }

        fun requestSpecificTemplateInfo(content: JSONObject): Observable<SpecificTemplateInfoResponse2> {
            var ret: Observable<SpecificTemplateInfoResponse2>
            HttpLogger.debug(
                "DordeNoHttpCore",
                "TemplateProxy->/api/rest/tc/getSpecificTemplateInfoV2->content=" + content
            )
            try {
                ret =
                    HttpCoreFacade.createService(
                        TemplateApi::class.java,
                        "/api/rest/tc/getSpecificTemplateInfoV2"
                    )
                        .getSpecificTemplateInfo(
                            RequestBuilder2.buildRequestBody(
                                "/api/rest/tc/getSpecificTemplateInfoV2",
                                content,
                                false
                            )
                        )
                        .subscribeOn(Schedulers.io())
            } catch (e: Exception) {
                e.message
                ret = Observable.error(e)
            }
            return ret
        }

        /**
         * The only builder that logs on failure rather than before the call; its content may be
         * null.
         */
        fun requestTemplateConfig(content: JSONObject?): Observable<TemplateConfig> {
            var ret: Observable<TemplateConfig>
            try {
                ret = HttpCoreFacade.createService(
                    TemplateApi::class.java,
                    TemplateApi.TEMPLATE_CONFIG_PATH
                )
                    .postTemplateConfig(
                        JsonBodyBuilder.buildJsonRequestWithMeta(
                            TemplateApi.TEMPLATE_CONFIG_PATH,
                            content,
                            null
                        )
                    )
                    .subscribeOn(Schedulers.io())
            } catch (e: Exception) {
                HttpLogger.error(
                    "DordeNoHttpCore",
                    "TemplateProxy->" + TemplateApi.TEMPLATE_CONFIG_PATH + "->e=${e.message}",
                    e
                )
                ret = Observable.error(e)
            }
            return ret
        }

        fun requestActionReport(content: JSONObject): Observable<ExposureReportResponse> {
            var ret: Observable<ExposureReportResponse>
            HttpLogger.debug(
                "DordeNoHttpCore",
                "TemplateProxy->" + TemplateApi.ACTION_REPORT_PATH + "->content=" + content
            )
            try {
                ret = HttpCoreFacade.createService(
                    TemplateApi::class.java,
                    TemplateApi.ACTION_REPORT_PATH
                )
                    .postActionReport(
                        JsonBodyBuilder.buildJsonRequestWithMeta(
                            TemplateApi.ACTION_REPORT_PATH,
                            content,
                            null
                        )
                    )
                    .subscribeOn(Schedulers.io())
            } catch (e: Exception) {
                e.message
                ret = Observable.error(e)
            }
            return ret
        }

        fun requestExposureReport(content: JSONObject): Observable<ExposureReportResponse> {
            var ret: Observable<ExposureReportResponse>
            HttpLogger.debug(
                "DordeNoHttpCore",
                "TemplateProxy->" + TemplateApi.EXPOSURE_REPORT_PATH + "->content=" + content
            )
            try {
                ret = HttpCoreFacade.createService(
                    TemplateApi::class.java,
                    TemplateApi.EXPOSURE_REPORT_PATH
                )
                    .postExposureReport(
                        JsonBodyBuilder.buildJsonRequestWithMeta(
                            TemplateApi.EXPOSURE_REPORT_PATH,
                            content,
                            null
                        )
                    )
                    .subscribeOn(Schedulers.io())
            } catch (e: Exception) {
                e.message
                ret = Observable.error(e)
            }
            return ret
        }

        fun requestSearchTemplate(content: JSONObject): Observable<SearchTemplateRespExt> {
            var ret: Observable<SearchTemplateRespExt>
            HttpLogger.debug(
                "DordeNoHttpCore",
                "TemplateProxy->" + TemplateApi.SEARCH_TEMPLATE_PATH + "->content=" + content
            )
            try {
                ret = HttpCoreFacade.createService(
                    TemplateApi::class.java,
                    TemplateApi.SEARCH_TEMPLATE_PATH
                )
                    .searchTemplate(
                        RequestBuilder2.buildRequestBody(
                            TemplateApi.SEARCH_TEMPLATE_PATH,
                            content, false
                        )
                    )
                    .subscribeOn(Schedulers.io())
            } catch (e: Exception) {
                e.message
                ret = Observable.error(e)
            }
            return ret
        }
    }

    fun requestCreatorTemplates(
        count: String?, page: String?, local: String?, creatorId: String?,
        listener: RetrofitCallback<TemplatePackage?>?, countListener: RetrofitCallback<Int?>?
    ) {
        val jsonObject = JSONObject()
        // A null page, count or creatorId removes its key, as org.json put does with null values.
        try {
            jsonObject.put("countryCode", SimCardUtil.getCountryOrDefault(AppContextHolder.get()))
            jsonObject.put("lang", LanguageUtils.getLang())
            jsonObject.put("templateVersion", "393216")
            jsonObject.put("applyPagination", true)
            jsonObject.put("applyTopRule", true)
            jsonObject.put("pageNum", page)
            jsonObject.put("pageSize", count)
            jsonObject.put("ignoreMinCode", false)
            jsonObject.put("creatorId", creatorId)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        TemplateRequestApi.requestCreatorTemplates(jsonObject)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(CreatorTemplateObserver(listener, countListener))
    }


    /**
     * Searches templates by keyword, always asking for page 1, and delivers the results on the
     * main thread through SearchTemplateObserver. This endpoint uses the key names country and
     * pageNo rather than countryCode and pageNum.
     */
    fun searchTemplates(
        keywords: String?, pageSize: Int,
        listener: RetrofitCallback<SearchTemplateRespExt>
    ) {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("country", SimCardUtil.getCountryOrDefault(AppContextHolder.get()))
            jsonObject.put("lang", LanguageUtils.getLang())
            jsonObject.put("pageNo", 1)
            jsonObject.put("keyword", keywords)
            jsonObject.put("pageSize", pageSize)
            jsonObject.put("model", "")
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        Logger.debug(TAG, "searchTemplates content= $jsonObject")
        TemplateRequestApi.requestSearchTemplate(jsonObject)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(SearchTemplateObserver(listener))
    }

    /**
     * Opens the alternate-domain window by writing the start time and the open flag to two
     * separate preference stores, each named like its key. isAlternateDomainActive reads only the
     * start time. The next requestTemplateGroups call writes the flag again from that result.
     */
    fun enableAlternateDomain() {
        val curTime: Long = System.currentTimeMillis()
        PreferenceUtils.prefs("sp_key_tc_alternate_domain_start_time").putLong(
            "sp_key_tc_alternate_domain_start_time",
            curTime
        )
        PreferenceUtils.prefs("sp_key_tc_alternate_domain_open")
            .putBoolean("sp_key_tc_alternate_domain_open", true)
    }

    // The alternate domain stays active for the configured work duration after it was enabled.
    fun isAlternateDomainActive(): Boolean {
        var state = false
        val settings = AdSettings
        // With the feature off, the stored start time is neither read nor changed, and the result
        // is false.
        if (settings.isTcAlternateDomainOpen) {
            // A start time of -1 marks a window that was never opened or has expired. Example with
            // workDuration 600: if the window was opened at time T, a call at T + 300000 ms gives
            // a diff of 300000, which is not above 600000, so it returns true. A call at T +
            // 700000 ms resets the start time to -1 and returns false.
            val starTime: Long =
                PreferenceUtils.prefs("sp_key_tc_alternate_domain_start_time")
                    .getLong("sp_key_tc_alternate_domain_start_time", -1L)
            if (starTime >= 0) {
                val diff: Long = System.currentTimeMillis() - starTime
                // workDuration is multiplied by 1000 to compare it with the millisecond
                // difference, so it is in seconds.
                if (diff > settings.tcAlternateDomainConfig.workDuration * 1000L) {
                    // Clearing the start time keeps the window closed until enableAlternateDomain
                    // runs again.
                    PreferenceUtils.prefs("sp_key_tc_alternate_domain_start_time").putLong(
                        "sp_key_tc_alternate_domain_start_time", -1L
                    )
                } else {
                    return true
                }
            }
        }
        return state
    }

    /**
     * Maps one group reply item to a VidTemplate that is not marked as a suggestion;
     * CreatorTemplateObserver uses it. title and titleFromTemplate both take titleFromTemplate,
     * intro takes the group-level intro and icon takes iconFromTemplate. ttidLong is derived from
     * templateCode with TemplateServiceUtils.hexToLong.
     */
    fun toVidTemplate(bean: SpecificTemplateGroupResponseExt.Data): VidTemplate {
        val data = VidTemplate()
        data.setSuggest(false)
        data.setAppmaxcode(bean.appmaxcode)
        data.setAppmincode(bean.appmincode)
        data.setAudioFlag(bean.audioFlag)
        data.setAuthor(bean.author)
        data.setChannel(bean.channel)
        data.setDowncount(bean.downcount)
        data.setDownurl(bean.downUrl)
        data.setDuration(bean.duration)
        data.setEvent(bean.event)
        data.setExtraInfo(bean.extraInfo)
        data.setFileformat(bean.fileformat)
        data.setFilename(bean.filename)
        data.setFilesize(bean.filesize)
        data.setFlag(bean.flag)
        data.setHeight(bean.height)
        data.setHotflag(bean.hotFlag)
        data.setIcon(bean.iconFromTemplate)
        data.setIntro(bean.intro)
        data.setLang(bean.lang)
        data.setLikecount(bean.likecount)
        data.setNewflag(bean.newFlag)
        data.setOrderno(bean.orderNo)
        data.setPoints(bean.points)
        data.setPreviewtype(bean.previewtype)
        data.setPreviewurl(bean.previewurl)
        data.setPublishtime(bean.publishTime)
        data.setRecommendflag(bean.recommendFlag)
        data.setScenecode(bean.sceneCode)
        data.setShowImg(bean.showImg)
        data.setSubtype(bean.subTcid)
        data.setTcid(bean.tcid)
        data.setTemplateExtend(bean.templateExtend)
        data.setTemplateImgLength(bean.templateImgLength)
        data.setTemplateTextLength(bean.templateTextLength)
        data.setTemplateCode(bean.templateCode)
        data.setTemplateRule(bean.templateRule)
        data.setTitle(bean.titleFromTemplate)
        data.setTitleFromTemplate(bean.titleFromTemplate)
        data.setTtid(bean.templateCode)
        data.setType(bean.type)
        data.setVer(bean.version)
        data.setWidth(bean.width)
        data.setTraceId(bean.traceId)
        data.setTtidLong(TemplateServiceUtils.hexToLong(bean.templateCode))
        data.setExtendFromTemplateInfoCountry(bean.extendFromTemplateInfoCountry)
        data.setCreatorAddress(bean.creatorAddress)
        data.setCreatorAvatarUrl(bean.creatorAvatarUrl)
        data.setCreatorBirthday(bean.creatorBirthday)
        data.setCreatorCountry(bean.creatorCountry)
        data.setCreatorExtendInfo(bean.creatorExtendInfo)
        data.setCreatorGender(bean.creatorGender)
        data.setCreatorId(bean.creatorId)
        data.setCreatorLanguage(bean.creatorLanguage)
        data.setCreatorName(bean.creatorName)
        data.setEventFromTemplateInfo(bean.eventFromTemplateInfo)
        return data
    }


    /**
     * Looks up one creator by id. The id goes into a one-element uidList array, and the answer
     * arrives on the main thread through CreatorInfoObserver.
     */
    fun requestCreatorInfo(creatorId: String?, listener: RetrofitCallback<UCreator?>?) {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("isVcm", false)
            jsonObject.put("uidList", JSONArray(listOf(creatorId)))
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        TemplateRequestApi.requestInfoList(jsonObject)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(CreatorInfoObserver(listener))
    }

    /**
     * Joins the stored system language ("en" when nothing is stored) and the device country with
     * an underscore; for example, "en" and "US" give "en_US". The value is computed again on every
     * read.
     */
    val localeCode: String
        get() {
            val language =
                PreferenceUtils.prefs("system_language").getString(
                    "system_language",
                    "en"
                )
            val country = SimCardUtil.getCountryOrDefault(AppContextHolder.get())
            return "${language}_${country}"
        }

    /**
     * Asks the server to render a video from a template and a list of input URLs, and the observer
     * gets the reply on the main thread. The template code is sent as the text produced by
     * TemplateServiceUtils.longToHex. Each URL becomes an object {"url": ...} in userInputDatas,
     * in array order.
     */
    fun makeServerVideo(
        ttidLong: Long,
        version: Int,
        urls: Array<String>,
        observer: Observer<MakeServerVideoMediResponse?>?
    ) {
        val jsonObject = JSONObject()
        val theme: JSONObject
        try {
            theme = JSONObject()
            theme.put("templateCode", TemplateServiceUtils.longToHex(ttidLong))
            theme.put("version", version)
            jsonObject.put("theme", theme)
            val userInputDatas = JSONArray()
            var eachData: JSONObject
            for (url in urls) {
                eachData = JSONObject()
                eachData.put("url", url)
                userInputDatas.put(eachData)
            }
            jsonObject.put("userInputDatas", userInputDatas)
        } catch (e: JSONException) {
            e.printStackTrace()
            // If the body cannot be built, the method returns before making any request, and the
            // observer is never called.
            return
        }
        var observable: Observable<MakeServerVideoMediResponse>
        try {
            // IOExceptions are retried as many times as the configured retryTimes (2 by default);
            // after that, and on any other error, the stream ends at the observer.
            observable =
                HttpCoreFacade.createService(TemplateVideoApi::class.java, "/api/rest/videopost/makeVideo")
                    .makeVideo(
                        JsonBodyBuilder.buildJsonRequestWithMeta(
                            "/api/rest/videopost/makeVideo",
                            jsonObject,
                            null
                        )
                    )
                    .retry(AdSettings.tcAlternateDomainConfig.retryTimes.toLong()) { it is IOException }
        } catch (e: Exception) {
            Logger.warn("PushClientApiProxy", e.message)
            observable = Observable.error(e)
        }
        // The request and its retries run on io, and the observer is called on the main thread.
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer!!)
    }

    /**
     * Queries a video job by taskId through queryResult, with the same retries and threading as
     * makeServerVideo.
     */
    fun queryVideoMake(
        taskId: Long,
        observer: Observer<QueryServerVideoMediResponse?>?
    ) {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("taskId", taskId)
        } catch (e: JSONException) {
            e.printStackTrace()
            // Same early return as in makeServerVideo: the observer is never called.
            return
        }
        var observable: Observable<QueryServerVideoMediResponse>
        try {
            // IOExceptions are retried as many times as the configured retryTimes (2 by default);
            // after that, and on any other error, the stream ends at the observer.
            observable =
                HttpCoreFacade.createService(
                    TemplateVideoApi::class.java,
                    "/api/rest/videopost/makeVideo"
                )
                    .queryResult(
                        JsonBodyBuilder.buildJsonRequestWithMeta(
                            "/api/rest/videopost/makeVideo",
                            jsonObject,
                            null
                        )
                    )
                    .retry(AdSettings.tcAlternateDomainConfig.retryTimes.toLong()) { it is IOException }
        } catch (e: Exception) {
            Logger.warn("PushClientApiProxy", e.message)
            observable = Observable.error(e)
        }
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer!!)
    }

    /**
     * Cache half of the merged stream in requestTemplateGroups. It emits the stored list when this
     * request's key matches and then completes either way, so a miss adds nothing and does not
     * hold back onComplete. It runs on the io scheduler as part of the merged subscription.
     */
    private fun emitGroupCache(
        jsonObject: JSONObject,
        emitter: ObservableEmitter<TemplateGroupListResponse>
    ) {
        val cache = TemplateCache.getGroupCache(jsonObject)
        if (cache != null) {
            emitter.onNext(cache)
        }
        emitter.onComplete()
    }
}
