/*
 * Sets up per-launch business state for the home page. It keeps no fields beyond the context and
 * activity it receives, and reads and writes preference stores instead. Language setup resolves
 * the app and community languages and passes them to the language service, the analytics common
 * parameters and the network remote config helper. Push handling copies a stored push payload into
 * the launch intent as extras. It also rebuilds the device's push tags from its language, country,
 * app key and device id. Firebase startup begins a config fetch whose result reaches the
 * companion's logging callback.
 */
package com.dordeno.vivashow.home.page.home

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import com.facebook.appevents.AppEventsLogger
import com.google.firebase.FirebaseApp
import com.dordeno.vivashow.router.ModuleServiceMgr
import com.dordeno.vivashow.utils.LanguageUtils
import com.dordeno.vivashow.utils.SimCardUtil
import com.dordeno.vivashow.utils.UserBehaviorServiceHolder
import com.lorlavia.mobile.common.service.language.ILanguageService
import com.selterel.garvotia.module.service.notification.INotificationService
import appcontext.AppContextHolder
import app.network2.NetRemoteConfigHelper
import settings.AppSettings
import util.MetaDataUtils
import app.util.PreferenceUtils
import config.ConfigCenter
import logging.Logger
import org.json.JSONObject

/** 初始化业务基础信息 */
class HomeDataModel(val context: Context, val activity: FragmentActivity) {

    /** 处理pushIntent */
    fun handlePushIntent(intent: Intent?) {
        // A null intent returns before the stored payload is removed, so a later call with an
        // intent can still consume it.
        if (intent == null) {
            return
        }
        // The payload is read from preferences, not from the intent; a missing or empty value
        // means there is nothing to apply.
        val pushJson = PreferenceUtils.getString("push_json", "")
        if (TextUtils.isEmpty(pushJson)) {
            return
        }
        try {
            val jsonObject = JSONObject(pushJson)
            val todoCode = jsonObject.getString("todoCode")
            val todoEvent = jsonObject.getString("todoEvent")
            // When the extras carry a message id, it is copied as the event message id; otherwise
            // the id is set to "-1" and push_type is set.
            if (intent.extras != null && !intent!!.extras!!.isEmpty && intent.extras!!
                    .get("google.message_id") != null
            ) {
                intent.putExtra("event_message_id", intent.extras!!["google.message_id"].toString())
            } else {
                intent.putExtra("event_message_id", "-1")
                intent.putExtra("push_type", "MIPUSH")
            }
            intent.putExtra("event_todo_code", todoCode.toInt())
            intent.putExtra("event_todo_content", todoEvent)
        } catch (e: Exception) {
            // 解析失败时忽略该push数据
        } finally {
            // Removing the payload in finally makes it apply at most once, even when parsing
            // fails.
            PreferenceUtils.remove("push_json")
        }
    }

    fun initFirebase() {
        FirebaseApp.initializeApp(context)
        // The fetch starts right after Firebase is initialized; its success flag goes to the
        // companion's notifyFetchComplete, which only logs it.
        ConfigCenter.getInstance().fetch { isSuccess -> notifyFetchComplete(isSuccess) }
    }

    /** The base business information of a start: the app and community language. */
    fun initData() {
        syncLanguage()
    }

    /** Refreshes the user properties that the home start reports. */
    fun requestData() {
        refreshFacebookUserProperties()
    }

    /** 同步APP语言选配  */
    fun syncLanguage() {
        // Without a language service, nothing below runs, including the analytics parameters and
        // the remote config language.
        val service = ModuleServiceMgr.getService(
            ILanguageService::class.java
        ) ?: return
        var language: String? = service.getCommunityLanguage(context)
        AppContextHolder.getContext()

        var communityLanguage: String? =
            PreferenceUtils.getMmkv("system_select_community")
                .getString("system_select_community", "")

        val appLanguage: String? =
            PreferenceUtils.getMmkv("system_language").getString(
                "system_language",
                "en"
            )

        val country: String? = SimCardUtil.getCountryOrDefault(context)

        // Example: if the service returns "xx" and does not support it, language becomes the
        // stored app language, which defaults to "en".
        if (TextUtils.isEmpty(language) || !service.isSupportLanguage(language)) {
            language = appLanguage
        }

        // An empty stored community choice falls back to the language resolved above.
        if (TextUtils.isEmpty(communityLanguage)) {
            communityLanguage = language
        }

        // The app language set here is always the stored preference value; the resolved language
        // only feeds the community fallback.
        service.setAppLanguage(context, appLanguage)
        service.setCommunityLanguage(context, communityLanguage)
        UserBehaviorServiceHolder.getUserBehaviorService().addCommonParam(
            "language",
            appLanguage
        )
        UserBehaviorServiceHolder.getUserBehaviorService().addCommonParam(
            "community",
            communityLanguage ?: "en"
        )
        UserBehaviorServiceHolder.getUserBehaviorService().addCommonParam(
            "cou",
            country
        )
        // The app key meta-data defaults to an empty string here, while updatePushTags reads it
        // with a null default.
        val appKey = MetaDataUtils.getString(
            context, "XiaoYing_AppKey",
            ""
        )
        UserBehaviorServiceHolder.getUserBehaviorService().addCommonParam(
            "XYAppkey",
            appKey
        )

        // Null languages become "en" here, and the community language is passed as the channel.
        NetRemoteConfigHelper.getInstance().setLanguage(appLanguage ?: "en")
            .setChannel(communityLanguage ?: "en")
    }

    /**
     * 刷新Facebook用户属性
     */
    fun refreshFacebookUserProperties() {
        // Clears the user id on the app events logger; any exception is logged at info level and
        // swallowed.
        try {
            Logger.debug("MainActivity", "start refreshFacebookUserProperties ")
            Logger.debug("MainActivity", "start refreshFacebookUserProperties : not login")
            AppEventsLogger.clearUserID()
        } catch (e: Exception) {
            Logger.info("MainActivity", "refreshFacebookUserProperties ERROR : " + e.message)
        }
    }

    fun updatePushTags() {
        // Collects every tag the device should carry; this set is both stored and sent to the
        // notification service.
        val allSet: MutableSet<String?> = HashSet()
        val appKey = MetaDataUtils.getString(
            context, "XiaoYing_AppKey", null
        )
        val language: String = LanguageUtils.getLanguage()
        val country: String =
            SimCardUtil.getCountryOrDefault(AppContextHolder.getContext())

        var versionName = ""
        // Only an 8-character app key is split: for "12345678", the first six characters "123456"
        // become versionName and the last two, "78", become channelNo; any other length leaves
        // both empty.
        if (!TextUtils.isEmpty(appKey) && appKey!!.length == 8) {
            versionName = appKey.substring(0, 6)
        }
        var channelNo: String = ""
        if (!TextUtils.isEmpty(appKey) && appKey!!.length == 8) {
            channelNo = appKey.substring(6, appKey.length)
        }
        val communityLanguage = AppSettings.getCommunityLanguage()
        val did: String? =
            PreferenceUtils.getMmkv("device_id")
            .getString("device_id", "")
        // FCM and Android are always added; the device id tag is "DUID" followed by the stored id.
        allSet.add("FCM")
        if (!TextUtils.isEmpty(appKey)) {
            allSet.add(appKey)
        }
        if (!TextUtils.isEmpty("")) {
            allSet.add("AUID")
        }
        if (!TextUtils.isEmpty(did)) {
            allSet.add("DUID$did")
        }
        allSet.add("Android")
        if (!TextUtils.isEmpty(language)) {
            allSet.add(language)
        }
        // An empty country is replaced by the tag "IN", but the combined language_country tag
        // below is then skipped.
        if (!TextUtils.isEmpty(country)) {
            allSet.add(country)
        }else{
            allSet.add("IN")
        }

        if (!TextUtils.isEmpty(versionName)) {
            allSet.add(versionName)
        }

        if (!TextUtils.isEmpty(channelNo)) {
            allSet.add(channelNo)
        }

        // Example: language "en" and country "US" add the tag "en_US".
        if (!TextUtils.isEmpty(language) && !TextUtils.isEmpty(country)) {
            allSet.add(
                language + "_" + country
            )
        }
        var communityPushTag: String = ""
        // The community tag, for example "COMMUNITY_en", is only reported as an analytics event,
        // never added to the push tags; an empty community language reports an empty string.
        if (!TextUtils.isEmpty(communityLanguage)) {
            communityPushTag = "COMMUNITY_$communityLanguage"
        }
        // Without the notification service, the method returns before logging, storing or sending
        // any tags.
        val service = ModuleServiceMgr.getService(
            INotificationService::class.java
        ) ?: return

        Logger.info("PushTag", "language:$language")
        Logger.info("PushTag", "country:$country")
        Logger.info("PushTag", "appKey:$appKey")
        Logger.info("PushTag", "appVersion:$versionName")
        Logger.info("PushTag", "channel:" + AppSettings.getChannel())
        Logger.info("PushTag", "channelNo:$channelNo")
        Logger.info("PushTag", "communityLanguage : $communityLanguage")
        val removeSet: MutableSet<String> = HashSet()
        val set = PreferenceUtils.getMmkv("PUSH_TAGS")
            .decodeStringSet("PUSH_TAGS", HashSet(), LinkedHashSet::class.java)
        if (!set.isEmpty()) {
            for (item in set) {
                if (!allSet.contains(item)) {
                    removeSet.add(item)
                }
            }
            if (!removeSet.isEmpty()) {
                Logger.info("=======GrowNotificaitonMgr:", "removePushTags")
            }
        }
        // The stored set is replaced by the new one, so the next call reads this call's tags as
        // the previous set.
        PreferenceUtils.getMmkv("PUSH_TAGS")
            .encode("PUSH_TAGS", allSet)
        service.setPushTags(allSet)
        Logger.info("=======GrowNotificaitonMgr:", "newSet size : " + allSet.size)
        val map = HashMap<String?, String?>()
        map["communityTag"] = communityPushTag
        UserBehaviorServiceHolder.getUserBehaviorService().onKVEvent(
            context,
            "App_Push_Community_Tag_v1_0_0",
            map
        )
    }

    /** 更新device id  */
    fun updateDeviceId(deviceId: String) {
        // The numeric id is read apart from the deviceId argument and is 0 when none is stored; it
        // is reported with an empty account name, while the argument goes to the remote config
        // helper.
        val did = PreferenceUtils.getMmkv("device_id_not_digest")
            .getLong("device_id_not_digest", 0L)
        UserBehaviorServiceHolder.getUserBehaviorService().onAliyunUpdateUserAccount(
            context, "", did
        )
        NetRemoteConfigHelper.getInstance().setDeviceId(deviceId)
    }

    companion object {
        /**
         * JvmStatic lets Java code call these as static methods on HomeDataModel.
         */
        @JvmStatic
        fun notifyFetchComplete(isSuccess: Boolean) {
            onFetchComplete(isSuccess)
        }

        @JvmStatic
        fun onFetchComplete(isSuccess: Boolean) {
            Logger.info(HomeConstants.TAG, " === onFetchComplete:$isSuccess")
        }
    }
}
