/*
 * Fetches three kinds of remote configuration and keeps the results in preferences and global
 * holders. requestAppConfig posts country, language, user type, delivery type and registration
 * time to an efficacy endpoint. It stores the returned A/B map, hands it to ConfigCenter and the
 * caller, and retries failures through a delayed RxJava timer. getRecommendPersonalConfig and
 * queryConfig use coroutine flows instead, and their results reach PersonalConfigCollector and
 * AdConfigCollector, which write JSON under build-flavor keys and update PersonalConfigs or
 * AdSettings. Nothing is kept in the object between calls except the constant key; all state lives
 * in preferences and the holders it writes to.
 */
package com.dordeno.common.retrofitlib.api.appconfig

import android.annotation.SuppressLint
import config.ConfigCenter
import appcontext.AppContextHolder
import app.device.DeviceInfoHolder
import app.extensions.isNotEmpty
import app.extensions.isNotEmptyCollection
import http.core.HttpCoreFacade
import http.core.JsonBodyBuilder
import logging.Logger
import api.BaseApi
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import app.template.AbTraceCache
import deviceid.AppTimeUtil
import app.util.BuildFlags
import app.util.PreferenceUtils
import com.google.gson.Gson
import com.dordeno.common.retrofitlib.api.ConfigApi
import com.dordeno.vivashow.config.AdSettings
import com.dordeno.vivashow.config.PersonalConfigs
import com.dordeno.vivashow.entity.PersonalConfigItemData
import com.dordeno.vivashow.entity.PersonalConfigRespData
import com.dordeno.vivashow.entity.QueryAdRespData
import com.dordeno.vivashow.entity.QueryEfficacyRespData
import com.dordeno.vivashow.router.ModuleServiceMgr
import appinfo.NaUtil
import com.dordeno.vivashow.utils.SimCardUtil
import com.dordeno.vivashow.utils.UserBehaviorServiceHolder
import com.lorlavia.mobile.common.service.RetrofitCallback
import com.selterel.garvotia.module.service.IAppFrameworkService
import com.selterel.garvotia.retrofit.entity.base.MiddleBaseDataWrapper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.retryWhen
import kotlinx.coroutines.flow.transform
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.util.concurrent.TimeUnit

object AppProxy : BaseApi() {

        /**
         * Name under which a usable A/B tag string is added as a common parameter to every
         * user-behavior event.
         */
        const val AB_TAG_LIST_KEY = "abTagList"

        fun fetchAppConfig(callback: RetrofitCallback<Map<String, Any>>?) {
                // Starts the retry chain at count 0; each failed attempt schedules a brand-new
                // requestAppConfig call with the count raised by one.
                requestAppConfig(callback, 0)
        }

        /**
         * @param retryTimes 重试次数，首次为0，如果失败，重试时，会加1
         */
        fun requestAppConfig(callback: RetrofitCallback<Map<String, Any>>?, retryTimes: Int) {
                Logger.d("okhttp", "AppProxy.appConfig called ===== retryTimes=$retryTimes")
                val country: String
                country = SimCardUtil.getCountryOrDefault(AppContextHolder.getContext())
                val language = NaUtil.getLanguage()
                // Whole days since registration, using integer division by 86,400,000 ms.
                // Registered 36 hours ago gives 1, so userType 1. Registered 49 hours ago gives 2,
                // so userType 2. A user therefore counts as old only once two full days have
                // passed.
                val userType: Int = if ((System.currentTimeMillis() - AppTimeUtil.getRegisterTime()) / (1000 * 3600 * 24) > 1) 2 else 1 // 新老用户
                val body = JSONObject()
                // A failing put is only printed, so the request still goes out with whichever
                // fields were added before the failure.
                try {
                        body.put("country", country)
                        body.put("lang", language)
                        body.put("userType", userType)
                        // Delivery type defaults to 2 when never stored. Only type 3 adds
                        // detailDelivery, and only when that stored string is non-empty.
                        var deliveryType = PreferenceUtils.getInt("sp_delivery_type", 2)
                        body.put("deliveryType", deliveryType)
                        if (deliveryType == 3) {
                                val detailDelivery = PreferenceUtils.getString("sp_detail_delivery", "")
                                if (detailDelivery.isNotEmpty()) {
                                        body.put("detailDelivery", detailDelivery)
                                }
                        }
                        val deviceUserInfo = DeviceInfoHolder.getDeviceUserInfo()
                        // A missing device info object is mapped to the same -1 as an unknown
                        // time, so both cases share the fallback below.
                        var registerTime: Long = deviceUserInfo?.registerTime ?: -1L
                        // -1 marks an unknown registration time from device info, or no device
                        // info yet; the locally stored one is used instead.
                        if (registerTime.toInt() == -1) {
                                registerTime = AppTimeUtil.getRegisterTime()
                        }
                        body.put("registerTime", registerTime)
                } catch (e: Exception) {
                        e.printStackTrace()
                }
                val urlMapping = "/api/rest/support/efficacy/v2/queryEfficacy"
                val service: ConfigApi = HttpCoreFacade.createService(ConfigApi::class.java, urlMapping)
                val json = JsonBodyBuilder.buildRequestBody(urlMapping, body, null)

                // Marked before the request is sent, so the flag is set even when this attempt
                // later fails.
                AdSettings.setPullAdConfigTriggered()
                val observable = service.queryEfficacy(json!!)
                buildRequest(observable, object : RetrofitCallback<QueryEfficacyRespData?>() {
                        override fun onSuccess(efficacyRespData: QueryEfficacyRespData?) {
                                // configMap is null when the response or its efficacyList is null;
                                // that null is what the caller's onSuccess receives.
                                val configMap = efficacyRespData?.efficacyList?.toMap()
                                // The event value is the entry count as text, for example "12", or
                                // the literal "null" when there was no map.
                                val sizeMap = hashMapOf("size" to "" + (configMap?.size ?: "null"))
                                UserBehaviorServiceHolder.getUserBehaviorService().onKVEvent(
                                        AppContextHolder.getContext(),
                                        "Dev_Appconfig_Size_V1_0_0", sizeMap
                                )
                                //保存abtestList
                                efficacyRespData?.abTagList?.let {
                                        // Only strings longer than two characters are kept, so a
                                        // two-character value such as "[]" is not added as a
                                        // common parameter.
                                        var abTestList: String? =
                                                if (it.isNotEmpty() && it.length > 2) it else null
                                        if (abTestList != null) {
                                                UserBehaviorServiceHolder.getUserBehaviorService().addCommonParam(
                                                        AB_TAG_LIST_KEY,
                                                        abTestList
                                                )
                                        }
                                }
                                // Traces are recorded under the "ad" tag whatever the map
                                // contains, including null.
                                AbTraceCache.addAbTrace("ad", null, efficacyRespData?.traces)
                                // A non-empty map is persisted as JSON and pushed to ConfigCenter.
                                // A null or empty map only clears the stored copy and leaves
                                // ConfigCenter's current map as it is.
                                if (configMap != null && !configMap.isEmpty()) {
                                        if (configMap != null && !configMap.isEmpty()) {
                                                PreferenceUtils.putString("vcm_abtest_data", JSONObject(configMap).toString())
                                        } else {
                                                PreferenceUtils.remove("vcm_abtest_data")
                                        }
                                        ConfigCenter.getInstance().setAbTestMap(configMap)
                                } else {
                                        //服务器没有配置，清除当前保存的abtest
                                        PreferenceUtils.remove("vcm_abtest_data")
                                }

                                if (callback != null) {
                                        callback.onSuccess(configMap)
                                }
                        }

                        // onError, onException and onNoNetWork each run the base handling first,
                        // log the captured count and then ask for a retry; the count is the one
                        // this request was made with.
                        override fun onError(errorCode: Int, errorMessage: String) {
                                super.onError(errorCode, errorMessage)
                                Logger.d("okhttp", "AppProxy.appConfig onError retryTimes=$retryTimes")
                                retryLater()
                        }

                        override fun onException(e: Throwable) {
                                super.onException(e)
                                Logger.d("okhttp", "AppProxy.appConfig onException retryTimes=$retryTimes")
                                retryLater()
                        }

                        override fun onNoNetWork() {
                                super.onNoNetWork()
                                Logger.d("okhttp", "AppProxy.appConfig onNoNetWork retryTimes=$retryTimes")
                                retryLater()
                        }

                        // The caller's onFinish is wrapped so that an exception from it cannot
                        // stop the localAppConfig flag from being set whenever this callback
                        // finishes.
                        override fun onFinish() {
                                super.onFinish()
                                if (callback != null) {
                                        try {
                                                callback.onFinish()
                                        } catch (e: Exception) {
                                                e.printStackTrace()
                                        }
                                }
                                AdSettings.localAppConfig = true
                        }

                        /**
                         * 如果失败，则稍后再重试
                         */
                        @SuppressLint("CheckResult")
                        private fun retryLater() {
                                // Attempts with counts 0 to 5 schedule one more, so at most seven
                                // requests go out in total. The delays before attempts 1 to 6 are
                                // 2000 + 1000·n² ms for the failing count n: 2, 3, 6, 11, 18 and
                                // 27 seconds.
                                if (retryTimes > 5) return
                                Logger.d("okhttp", "AppProxy.appConfig retryLater retryTimes=$retryTimes")
                                // The subscription is not kept, so once scheduled a retry cannot
                                // be cancelled from here and always runs on an io thread.
                                Observable.just(true)
                                        .delay(2000 + (1000 * retryTimes * retryTimes).toLong(), TimeUnit.MILLISECONDS)
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(Schedulers.io())
                                        .subscribe { requestAppConfig(callback, retryTimes + 1) }
                        }
                }).execute()
        }

        fun getRecommendPersonalConfig() {
                // The release key is used only when neither the debug nor the test flag is set;
                // every other build shares the debug key.
                val spKey = if (!BuildFlags.IS_DEBUG && !BuildFlags.IS_TEST)
                        "release_recommend_personal_configs"
                else "debug_recommend_personal_configs"

                val body = JSONObject()

                // The framework service may be absent; each referrer field then falls back to an
                // empty string rather than being left out.
                val appFrameworkService =
                        ModuleServiceMgr.getService(IAppFrameworkService::class.java)
                val userCurrentInfo = JSONObject()
                userCurrentInfo.put("registerTime", AppTimeUtil.getRegisterTime().toString())
                userCurrentInfo.put("reinstall", AppTimeUtil.getReinstallFlag().toString())
                userCurrentInfo.put("firstOpenTime", AppTimeUtil.getFirstOpenTime().toString())
                // Every value in userCurrentInfo is sent as a string, including the numeric times
                // and this fixed "false".
                userCurrentInfo.put("closeRecommend", "false")
                userCurrentInfo.put(
                        "mediaSource",
                        appFrameworkService?.installReferrerMediaSource ?: ""
                )
                userCurrentInfo.put("adset", appFrameworkService?.installReferrerAdset ?: "")
                userCurrentInfo.put(
                        "campaign",
                        appFrameworkService?.installReferrerCampaign ?: ""
                )
                userCurrentInfo.put(
                        "dpTemplateCode",
                        appFrameworkService?.installReferrerTTid ?: ""
                )

                // A fresh scope is created on each call and not kept anywhere, so the work runs to
                // completion on Default and cannot be cancelled from outside.
                CoroutineScope(Dispatchers.Default).launch {
                        flow {
                                // Done inside the flow, so each retry re-runs it; put replaces the
                                // same key, leaving the body unchanged.
                                body.put("userCurrentInfo", userCurrentInfo)

                                val urlMapping = "/api/rest/rs/item/getPersonalConfigs"
                                val service: ConfigApi = HttpCoreFacade.createService(ConfigApi::class.java, urlMapping)
                                val json = JsonBodyBuilder.buildRequestBody(urlMapping, body, null)
                                // The service result is emitted as-is; PersonalConfigCollector
                                // decides what to persist from the wrapper's success flag and
                                // data.
                                val observable = service.queryPersonalConfigs(json)

                                emit(observable)
                        }
                                .retryWhen { cause, attempt ->
                                        cause.printStackTrace()
                                        // attempt starts at 0, so a failing request is retried
                                        // twice with no delay, three tries in all, before catch
                                        // prints the last error and the flow ends with no
                                        // emission.
                                        attempt < 2
                                }
                                .catch { e -> e.printStackTrace() }
                                .collect(PersonalConfigCollector(spKey))
                }
        }

        /**
         * Builds one analytics event per response: the version id, uuid, the first item's time and
         * a JSON array of every item's recUnitId in list order.
         */
        fun reportRecommendTrace(data: PersonalConfigRespData) {
                val paramsMap: HashMap<String, String> = HashMap()
                paramsMap["configVersionId"] = "${data.configVersionId}"
                // A map of non-null Strings, so a null uuid from the response would fail here.
                paramsMap["uuid"] = data.uuid

                val array: MutableList<Any> = ArrayList()
                val list: List<PersonalConfigItemData> = data.recList
                // With an empty recList no "time" entry is added and recUnitIdList becomes an
                // empty JSON array.
                for ((index, rec) in list.withIndex()) {
                        if (index == 0) {
                                paramsMap["time"] = rec.time
                        }
                        array.add(rec.recUnitId)
                }
                // A list holding two unit ids becomes a JSON array of those two ids, in the same
                // order.
                paramsMap["recUnitIdList"] = Gson().toJson(array)
                UserBehaviorServiceHolder.getUserBehaviorService().onKVEvent(
                        AppContextHolder.getContext(),
                        "recommend_config_trace", paramsMap
                )
        }

        /***
         * 拉广告配置接口
         */
        suspend fun queryConfig(
                callback: RetrofitCallback<Map<String, Any>>?,
                retryTimes: Int
        ) {
                val urlMapping = "/api/rest/support/advertise/v2/queryConfigWithNewAb"
                // While device info is missing, the call waits and calls itself with counts 0 to
                // 4, waiting 2, 3, 6, 11 and 18 seconds. At count 5 it goes ahead even without
                // device info. The same counter is later used for the network retries below, so
                // time spent waiting here shortens that budget.
                if (DeviceInfoHolder.getDeviceUserInfo() == null && retryTimes < 5) {
                        delay(2000 + retryTimes.toLong() * retryTimes * 1000)
                        queryConfig(callback, retryTimes + 1)
                        return
                }
                val body = JSONObject()
                try {
                        val deviceUserInfo = DeviceInfoHolder.getDeviceUserInfo()
                        // Without device info the time is 0, so the elapsed time below is measured
                        // from the epoch and the user counts as old unless retentionHours is
                        // enormous.
                        var registerTime: Long =
                                if (deviceUserInfo != null) deviceUserInfo.registerTime else 0
                        if (registerTime.toInt() == -1) {
                                registerTime = AppTimeUtil.getRegisterTime()
                        }
                        // Elapsed milliseconds are compared with the retention window; for
                        // example, retentionHours 24 gives 86,400,000 ms, and a user registered 25
                        // hours ago is sent as "2".
                        val userType =
                                if (System.currentTimeMillis() - registerTime > AdSettings
                                                .retentionHours() * 3600 * 1000L
                                ) "2" else "1" // 老新用户
                        body.put("userType", userType)
                        val context = AppContextHolder.getContext()
                        var deliveryType =
                                PreferenceUtils.getInt("sp_delivery_type", 2)
                        body.put("deliveryType", deliveryType)
                        if (deliveryType == 3) {
                                val detailDelivery =
                                        PreferenceUtils.getString("sp_detail_delivery", "")
                                if (detailDelivery.isNotEmpty()) {
                                        body.put("detailDelivery", detailDelivery)
                                }
                        }
                        body.put("registerTime", registerTime)
                } catch (th: Throwable) {
                }
                // Service creation and the call run on IO through flowOn. The transform turns a
                // response without data into an exception, so the catch below treats it exactly
                // like a network failure.
                flow {
                        val service: ConfigApi = HttpCoreFacade.createService(ConfigApi::class.java, urlMapping)
                        val json = JsonBodyBuilder.buildRequestBody(urlMapping, body, null)
                        emit(service.queryAdConfig(json))
                }.transform { wrapper: MiddleBaseDataWrapper<QueryAdRespData> ->
                        if (wrapper.data == null) {
                                throw Exception("UnSuccess")
                        } else {
                                emit(wrapper)
                        }
                }.flowOn(Dispatchers.IO)
                        .catch {
                                // Retries continue while the count is below 8. Counts 0 to 4 wait
                                // 2000 + 1000·n² ms, and counts 5 to 7 wait a fixed 7 seconds. The
                                // nested call collects on its own, and this flow then completes
                                // without emitting anything.
                                if (retryTimes < 8) {
                                        if (retryTimes < 5) {
                                                delay(2000 + retryTimes.toLong() * retryTimes * 1000)
                                        } else {
                                                delay(7000)
                                        }
                                        queryConfig(callback, retryTimes + 1)
                                }
                        }
                        .collect(AdConfigCollector)
        }

        /**
         * Persists a personalised recommendation response under the key chosen by the caller. An
         * unsuccessful wrapper changes nothing.
         */
        class PersonalConfigCollector(private val spKey: String) :
                FlowCollector<MiddleBaseDataWrapper<PersonalConfigRespData>> {
                override suspend fun emit(value: MiddleBaseDataWrapper<PersonalConfigRespData>) {
                        handleRecommendConfig(value)
                }

                private fun handleRecommendConfig(wrapper: MiddleBaseDataWrapper<PersonalConfigRespData>) {
                        if (wrapper.isSuccess) {
                                val data = wrapper.data
                                if (data != null && !data.recList.isEmpty()) {
                                        // Stored first, then the in-memory list is replaced, then
                                        // the trace is reported, so a failure in a later step
                                        // leaves the stored JSON already written.
                                        PreferenceUtils.putString(spKey, Gson().toJson(wrapper.data))

                                        PersonalConfigs.replaceConfigList(data.recList)
                                        reportRecommendTrace(data)
                                } else {
                                        // A successful response with no data or an empty list
                                        // removes the stored copy but does not clear
                                        // PersonalConfigs.
                                        PreferenceUtils.remove(spKey)
                                }
                        }
                }
        }

        /**
         * 广告配置接口回调
         */
        object AdConfigCollector : FlowCollector<MiddleBaseDataWrapper<QueryAdRespData>> {
                override suspend fun emit(value: MiddleBaseDataWrapper<QueryAdRespData>) {
                        handleAdConfig(value)
                }

                /**
                 * Because the flow turns null-data wrappers into exceptions, the data seen here is
                 * normally non-null. localAdConfig is set only on this path, never after the last
                 * failed retry.
                 */
                private fun handleAdConfig(wrapper: MiddleBaseDataWrapper<QueryAdRespData>) {
                        val data = wrapper.data
                        if (data != null) {
                                val context = AppContextHolder.getContext()
                                // A non-empty configuration is saved as JSON under the flavor key,
                                // and any serialisation error is silently dropped. An empty or
                                // null configuration removes that key.
                                if (data.configuration.isNotEmptyCollection()) {
                                        try {
                                                PreferenceUtils.putString(
                                                        if (!BuildFlags.IS_DEBUG && !BuildFlags.IS_TEST) "RELEASE_AD_VCM_CONFIG_V_1_4_8" else "debug_ad_vcm_config_v1_4_8",
                                                        Gson().toJson(data.configuration)
                                                )
                                        } catch (th: Throwable) {
                                        }
                                } else {
                                        PreferenceUtils.remove(
                                                if (!BuildFlags.IS_DEBUG && !BuildFlags.IS_TEST) "RELEASE_AD_VCM_CONFIG_V_1_4_8" else "debug_ad_vcm_config_v1_4_8"
                                        )
                                }
                                // Response traces are recorded under the "config" tag, separate
                                // from the "ad" traces of requestAppConfig.
                                AbTraceCache.addAbTrace("config", null, data.traces)
                                AdSettings.localAdConfig = true
                        }
                }
        }
}
