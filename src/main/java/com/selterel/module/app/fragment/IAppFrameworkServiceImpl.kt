/*
 * Tracks where an install came from and stores it in shared preferences for later reads. On first
 * launch it waits for privacy consent. Then it either replays a saved Play referrer to the
 * listener, or starts MediaSourceManager, whose callbacks store delivery type, media source,
 * campaign, adset, share ttid and a pending deep link, and fetch configs on the IO dispatcher.
 * Referrer strings from Play or from app links are parsed into a JSONObject cached in
 * realReferrerJsonObject and written under googlePlayRefer and the sp_* keys. The getters read
 * those same keys back. Push tags and the behavior-log account are also set here.
 */
package com.selterel.module.app.fragment

import android.net.Uri
import android.text.TextUtils
import appcontext.AppContextHolder
import com.dordeno.common.retrofitlib.api.appconfig.AppProxy
import com.dordeno.mobile.platform.mediasource.MediaSourceCallback
import com.dordeno.mobile.platform.mediasource.MediaSourceManager
import com.dordeno.mobile.platform.mediasource.model.Attribution
import com.dordeno.mobile.platform.mediasource.model.AttributionResult
import com.dordeno.vivashow.ad.AdCycleHelper
import com.dordeno.vivashow.task.PrivacyTaskManager
import com.dordeno.vivashow.utils.UserBehaviorServiceHolder
import com.dordeno.xiaoying.common.UserBehaviorLog
import com.lorlavia.lib.annotation.LeafType
import com.lorlavia.mobile.common.service.installreferrer.GoogleInstallReferrerDetail
import com.selterel.garvotia.module.service.IAppFrameworkService
import com.selterel.garvotia.module.service.IAppFrameworkService.GoogleInstallReferrerListener
import com.garvotia.mast.studio.share.ShareLinkHandler
import router.Branch
import router.RouterService
import deeplink.DeepLinkInfo
import app.cloud.LogUtils2
import app.util.PreferenceUtils
import deviceid.AppTimeUtil
import logging.Logger
import push.PushTagManager
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

/**
 * Exposed to the router as a service leaf on the RouterAppFramework branch. The parsed referrer is
 * held only in this instance's memory, so a new instance reparses it from preferences on its first
 * getInstallReferrerJSONObject call.
 */
@RouterService(
    branch = Branch(name = "com.selterel.module.app.fragment.RouterAppFramework"),
    leafType = LeafType.SERVICE
)
class IAppFrameworkServiceImpl : IAppFrameworkService {
    private var referrerTTid: String? = null
    /**
     * With consent already given, the work runs at once. Otherwise it is queued as a main-thread
     * task on PrivacyTaskManager, and no referrer or attribution work starts until that manager
     * runs its tasks.
     */
    fun firstLaunchNeedRequestGpInstallReferrer(googleInstallReferrerListener: GoogleInstallReferrerListener) {
        Logger.d(TAG, "app 第一次启动， Launcher!!!")
        if (RouterAppNoLazyFramework.hasPrivacyConsent()) {
            doAfterAgreePrivacy(googleInstallReferrerListener)
        } else {
            Logger.d(TAG, "app 第一次启动，还未同意隐私政策")
            PrivacyTaskManager.INSTANCE.addMainThreadTask {
                doAfterAgreePrivacy(googleInstallReferrerListener)
            }
        }
    }

    private fun doAfterAgreePrivacy(googleInstallReferrerListener: GoogleInstallReferrerListener?) {
        AppContextHolder.getContext()
        // A non-empty googlePlayRefer means onReceiveGpReferrerV432 or handleAppLink already saved
        // a referrer. It is handed straight to the listener and only the config query runs, so
        // attribution is skipped on later launches.
        val googlePlayRefer = PreferenceUtils.getString("googlePlayRefer", "")
        Logger.d(TAG, "sp referrer 3:$googlePlayRefer")
        if (googlePlayRefer!!.isNotEmpty()) {  //不是第一次，有保存，
            LogUtils2.log("sp referrer:", googlePlayRefer, TAG)
            googleInstallReferrerListener?.onReferrerResponse(GoogleInstallReferrerDetail().apply {
                installReferrer = googlePlayRefer
            })
            GlobalScope.launch(Dispatchers.IO) {
                AppProxy.queryConfig(null, 0)
            }
            return
        }
        // hasHandleGpRefer is set true by removeGoogleReferTodoCode and reset to false by
        // handleAppLink. When true and no referrer is saved, only the two config requests are
        // made.
        val hasHandleGpRefer: Boolean = PreferenceUtils.getBoolean("hasHandleGpRefer", false)
        if (hasHandleGpRefer) {
            GlobalScope.launch(Dispatchers.IO) {
                AppProxy.queryConfig(null, 0)
                AppProxy.getRecommendPersonalConfig();
            }
            Logger.d(TAG, "sp hasHandleGpRefer true")
        } else {  //app第一次启动，
            Logger.d(TAG, "sp hasHandleGpRefer false => app 第一次启动， Launcher 实锤!!!")
            // Attribution results arrive later through the callback object below, not as a return
            // value. The true flags mark this as the first launch.
            MediaSourceManager.setFirstLaunch(true)
            MediaSourceManager.init(AppContextHolder.appContext, true, object : MediaSourceCallback {
                // Events raised by the media source library are forwarded unchanged as key-value
                // events to the user behavior service.
                override fun onReportEvent(eventId: String, paramsMap: HashMap<String, String>) {
                    Logger.d(TAG, "onReportEvent eventId=$eventId paramsMap=$paramsMap")
                    UserBehaviorServiceHolder.getUserBehaviorService()
                        .onKVEvent(AppContextHolder.getContext(), eventId, paramsMap)
                }

                override fun onConversion(attributionResult: AttributionResult?) {
                    // With no result, the configs are still fetched, so they load even when
                    // attribution yields nothing.
                    if (attributionResult == null) {
                        Logger.d(
                            TAG,
                            "onConversion attributionResult = null"
                        )
                        GlobalScope.launch(Dispatchers.IO) {
                            AppProxy.queryConfig(null, 0)
                            AppProxy.getRecommendPersonalConfig();
                        }

                        return
                    }
                    Logger.d(
                        TAG,
                        "onConversion attributionResult =$attributionResult"
                    )
                    // Audience-buy users get their subscription flags seeded before anything else
                    // is stored.
                    if (attributionResult.attribution.isAudienceBuyUser) {
                        AdCycleHelper.SubsFlagCycle.seedSubsFlags()
                    }
                    // All stores and the config fetch in this callback happen only when deep link
                    // config is present. A non-null result without it stores nothing and fetches
                    // nothing here.
                    if (attributionResult.deepLinkConfigVO != null) {
                        val json = JSONObject()
                        val todoCode =
                            attributionResult.deepLinkConfigVO!!.todocode
                        val todoContent =
                            attributionResult.deepLinkConfigVO!!.todocontent
                        val mediaSource =
                            attributionResult.deepLinkConfigVO!!.mediaSource
                        val deliveryMediaSoure =
                            attributionResult.attribution.mediaSourceName
                        Logger.d(
                            TAG,
                            "attribution mediaSourceType = " + attributionResult.attribution.mediaSourceType
                                    + " mediaSourceName = " + attributionResult.attribution.mediaSourceName
                                    + " isAudienceBuyUser = " + attributionResult.attribution.isAudienceBuyUser
                        )
                        if (!TextUtils.isEmpty(deliveryMediaSoure)) {
                            AppContextHolder.getContext()
                            PreferenceUtils.putString(
                                "sp_detail_delivery",
                                deliveryMediaSoure
                            )
                        }
                        AppContextHolder.getContext()
                        // The first value is 3 for audience-buy users and 2 otherwise. When
                        // mediaSource is non-empty the key is rewritten below from the campaign
                        // alone. For example, mediaSource "fb" with an empty campaign ends as 2,
                        // even for an audience-buy user.
                        PreferenceUtils.putInt(
                            "sp_delivery_type",
                            if (attributionResult.attribution.isAudienceBuyUser) 3 else 2
                        )
                        if (!TextUtils.isEmpty(mediaSource)) {
                            Logger.i(
                                TAG,
                                "Save sp_media_source =$mediaSource"
                            )
                            PreferenceUtils.putString(
                                "sp_media_source",
                                mediaSource
                            )
                            // The sp_media_source, sp_campaign, sp_adset and sp_delivery_type keys
                            // written here are the same ones parseAndCacheReferToJsonObject writes
                            // from a Play referrer. Whichever runs last wins.
                            PreferenceUtils.putString(
                                "sp_campaign",
                                attributionResult.deepLinkConfigVO!!.campaign
                            )
                            PreferenceUtils.putInt(
                                "sp_delivery_type",
                                if (TextUtils.isEmpty(
                                        attributionResult.deepLinkConfigVO?.campaign
                                    )
                                ) 2 else 3
                            )

                            PreferenceUtils.putString(
                                "sp_adset",
                                attributionResult.deepLinkConfigVO!!.adset
                            )
                        } else {
                            Logger.i(
                                TAG,
                                "Save sp_media_source isEmpty , 未存储"
                            )
                        }
                        try {
                            json.put("todoCode", todoCode)
                            json.put("todoContent", todoContent)
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                        Logger.d(
                            TAG,
                            "Robin onReportTodoInfo todoCode=$todoCode"
                        )
                        Logger.d(
                            TAG,
                            "Robin onReportTodoInfo todoContent=$todoContent"
                        )
                        if (json.has("todoCode")) {
                            PreferenceUtils.putString(
                                "deeplink_uri_query",
                                json.toString()
                            )
                            if ("630006" == todoCode) {
                                try {
                                    val deepLinkJob =
                                        JSONObject(todoContent)
                                    val strTtid: String = deepLinkJob.optString("ttid")
                                    if (!TextUtils.isEmpty(strTtid)) {
                                        PreferenceUtils.putString(
                                            "shareReferTtid",
                                            strTtid
                                        )
                                    }
                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                }
                            }
                        }
                        GlobalScope.launch(Dispatchers.IO) {
                            AppProxy.queryConfig(null, 0)
                            AppProxy.getRecommendPersonalConfig();
                        }

                    }
                }

                // Both checks can apply to one link. An organic REF with no deep link config
                // triggers the config fetch. A share media source passes REF on to be decoded,
                // saved and sent to the listener.
                override fun onReportLinkInfo(deepLinkInfo: DeepLinkInfo) {
                    if (deepLinkInfo.deepLinkConfig == null) {
                        if (deepLinkInfo.REF.contains("utm_medium=organic")) {
                            GlobalScope.launch(Dispatchers.IO) {
                                AppProxy.queryConfig(null, 0)
                                AppProxy.getRecommendPersonalConfig();
                            }

                        }
                    }
                    if (deepLinkInfo.mediaSourceType == Attribution.Share.mediaSourceType) {
                        onReceiveGpReferrerV432(deepLinkInfo.REF, googleInstallReferrerListener)
                    }
                }
            })
        }
    }
    override fun onReceiveAppLinkData(data: Uri) {
        Logger.d(TAG, "onReceiveAppLinkData : $data")
        // Links on the share.example host are first resolved through ShareLinkHandler. The
        // resolved Uri is handled in its callback, while any other host is handled directly.
        if ("share.example" == data.host) {
            with(ShareLinkHandler) { data.resolveDynamicLink(null) { handleAppLink(it) } }
        } else {
            handleAppLink(data)
        }
    }

    private fun handleAppLink(data: Uri) {
        // getQueryParameter already decodes the value. For example,
        // referrer=mediaSource%3Dshare%26adset%3D0x1 yields "mediaSource=share&adset=0x1", which
        // is saved, parsed and cached. Resetting hasHandleGpRefer to false keeps the next
        // doAfterAgreePrivacy on the replay branch.
        val decodeRefer =
            if (data.queryParameterNames.contains("referrer")) data.getQueryParameter("referrer") else null
        Logger.d(TAG, "onReceiveAppLinkData decodeRefer: $decodeRefer")
        if (!TextUtils.isEmpty(decodeRefer)) {
            AppContextHolder.getContext()
            PreferenceUtils.putString("googlePlayRefer", decodeRefer)
            parseAndCacheReferToJsonObject(decodeRefer, TYPE_GP)
            PreferenceUtils.putBoolean("hasHandleGpRefer", false)
        }
        // A link with a todo code is stored as the deep link that the home page routes once it is up.
        val todoCode = data.getQueryParameter("todoCode")
        if (!TextUtils.isEmpty(todoCode)) {
            val link = JSONObject().put("todoCode", todoCode).put("todoContent", data.getQueryParameter("todoContent"))
            PreferenceUtils.putString("deeplink_uri_query", link.toString())
        }
    }

    fun setPushTags(tags: Set<String>) {
        // The tags are copied into a LinkedHashSet before being set, and commitTags must follow
        // setTags for the change to take effect.
        PushTagManager.getInstance().setTags(LinkedHashSet(tags))
        PushTagManager.getInstance().commitTags()
    }

    fun removePushTags(tags: Set<String>) {
        // The tags in force without the given ones are committed.
        setPushTags(PushTagManager.getInstance().tags - tags)
    }

    override fun getInstallReferrerCampaign(): String {
        AppContextHolder.getContext()
        val campaign = PreferenceUtils.getString("sp_campaign", "")
        Logger.d(TAG, "getInstallReferrerCampaign:$campaign")
        // Returns "" until the attribution callback or referrer parsing has stored a campaign.
        return campaign!!
    }

    override fun getInstallReferrerAdset(): String {
        AppContextHolder.getContext()
        val adset = PreferenceUtils.getString("sp_adset", "")
        Logger.d(TAG, "getInstallReferrerAdset:$adset")
        return adset!!
    }

    fun onCreate() {

    }

    override fun onRelease() {
    }

    fun onStop() {
    }

    fun userBehaviorLogUpdateUid(uid: Long?) {
        // A null uid is passed on as a null account string, stamped with the current app time.
        UserBehaviorLog.updateAccount(uid?.toString(), AppTimeUtil.currentTime())
    }

    override fun getInstallReferrerMediaSource(): String {
        AppContextHolder.getContext()
        val mediaSource = PreferenceUtils.getString("sp_media_source", "")
        Logger.d(TAG, "getInstallReferrerMediaSource:$mediaSource")
        return mediaSource!!
    }

    /**
     * Clears the in-memory referrer and the saved googlePlayRefer, and marks the referrer as
     * handled. From then on, doAfterAgreePrivacy takes the config-only branch.
     */
    fun removeGoogleReferTodoCode(todoCode: Int) {
        realReferrerJsonObject = null
        AppContextHolder.getContext()
        PreferenceUtils.putString("googlePlayRefer", "")
        PreferenceUtils.putBoolean(
            "hasHandleGpRefer",
            true
        )
    }

    override fun getInstallReferrerTTid(): String? {
        AppContextHolder.getContext()
        // The value comes from the "630006" deep link content or from referrer parsing. It is ""
        // when neither has stored one.
        val ttid = PreferenceUtils.getString("shareReferTtid", "")
        LogUtils2.log("getInstallReferrerTTid:", ttid, TAG)
        return ttid
    }

    /**
     * Returns the cached object if there is one. Otherwise it reparses the saved referrer, which
     * also rewrites the sp_* and shareReferTtid keys as a side effect. With nothing saved it
     * returns a fresh empty object that is not cached, so the next call reparses again.
     */
    fun getInstallReferrerJSONObject(): JSONObject {

        if (realReferrerJsonObject != null) {
            return realReferrerJsonObject as JSONObject
        }
        AppContextHolder.getContext()
        val referrer = PreferenceUtils.getString("googlePlayRefer", "")
        LogUtils2.log("getInstallReferrerJSONObject(gp):", referrer, TAG)
        parseAndCacheReferToJsonObject(referrer, TYPE_GP)
        return if (realReferrerJsonObject == null) {
            JSONObject()
        } else realReferrerJsonObject!!
    }

    /**
     * Set only by parseAndCacheReferToJsonObject for TYPE_GP input, and cleared by
     * removeGoogleReferTodoCode.
     */
    private var realReferrerJsonObject: JSONObject? = null
    /**
     * Saves the decoded referrer, reports it as the Google_Play_Refer_V1_0_0 event, and reads it
     * back as JSON for checks. If a cached object already exists, getInstallReferrerJSONObject
     * returns that one. Only the listener branch reparses decodeRefer into the cache.
     */
    private fun onReceiveGpReferrerV432(
        googleReferrer: String?,
        googleInstallReferrerListener: GoogleInstallReferrerListener?
    ) {
        Logger.d(TAG, "InstallReferrerClient 1 connect success!")
        if (googleReferrer != null) {
            try {
                Logger.d(
                    TAG,
                    "google install referrer:$googleReferrer"
                )
                // URLDecoder turns %XX escapes into characters and "+" into a space, so
                // "campaign%3Dvid2mast" becomes "campaign=vid2mast". The encoding name's exception
                // is caught below.
                val decodeRefer = URLDecoder.decode(googleReferrer, "utf-8")
                AppContextHolder.getContext()
                PreferenceUtils.putString(
                    "googlePlayRefer",
                    decodeRefer
                )
                val map = HashMap<String, String>()
                map["gpRefer"] = decodeRefer
                UserBehaviorServiceHolder.getUserBehaviorService()
                    .onKVEvent(AppContextHolder.appContext, "Google_Play_Refer_V1_0_0", map)

                val referrerJSON = getInstallReferrerJSONObject()
                Logger.d(
                    TAG,
                    "google install referrerJSON: $referrerJSON"
                )
                // Any non-empty mediaSource seeds the subscription flags. The share and campaign
                // checks that follow only write log lines.
                if (!TextUtils.isEmpty(referrerJSON.optString(REFERRER_MEDIA_SOURCE))) {
                    AdCycleHelper.SubsFlagCycle.seedSubsFlags()
                }
                if (REFERRER_MEDIA_SOURCE_SHARE.equals(
                        referrerJSON.optString(REFERRER_MEDIA_SOURCE),
                        ignoreCase = true
                    )
                ) {
                    Logger.d(
                        TAG,
                        "google install ：是通过分享安装"
                    )
                }
                val campaign = referrerJSON.optString(REFERRER_CAMPAIGN)
                if (REFERRER_CAMPAIGN_TEMPLATE_SHARE.equals(campaign, ignoreCase = true)) {
                    Logger.d(
                        TAG,
                        "google install ：从模板完成页分享安装"
                    )
                } else if (REFERRER_CAMPAIGN_LOCAL_TEMPLATE_VIDEO.equals(
                        campaign,
                        ignoreCase = true
                    )
                ) {
                    Logger.d(
                        TAG,
                        "google install ：从本地模板视频播放页分享安装"
                    )
                } else if (REFERRER_CAMPAIGN_VID2MAST.equals(campaign, ignoreCase = true)) {
                    Logger.d(
                        TAG,
                        "google install ：从vid2mast分享 跳转"
                    )
                }
                // Without a listener, the referrer is still saved and reported, but nothing is
                // dispatched.
                if (googleInstallReferrerListener != null) {
                    //dispatcher referrer.
                    parseAndCacheReferToJsonObject(decodeRefer, TYPE_GP)
                    val installReferrerDetail = GoogleInstallReferrerDetail()
                    installReferrerDetail.installReferrer = decodeRefer
                    googleInstallReferrerListener.onReferrerResponse(installReferrerDetail)
                }
            } catch (e: UnsupportedEncodingException) {
                Logger.e(
                    TAG,
                    "UnsupportedEncodingException",
                    e
                )
            }
        }
    }

    /**
     * The referrer is appended after "?" to a fixed https URL so that Uri parses it as a query
     * string. Each name maps to its first value. For example,
     * "mediaSource=fb&campaign=H5_activity_x&adset=42" becomes
     * {"mediaSource":"fb","campaign":"H5_activity_x","adset":"42"}.
     */
    private fun parseAndCacheReferToJsonObject(referJsonStr: String?, from: Int) {
        // Null or empty input changes neither the cache nor any preference.
        if (null != referJsonStr && "" != referJsonStr) {
            val referrerJSON = JSONObject()
            val uri = Uri.parse("https://play.google.com?$referJsonStr")
            val parameterNames = uri.queryParameterNames
            for (parameterName in parameterNames) {
                val value = uri.getQueryParameter(parameterName)
                try {
                    referrerJSON.put(parameterName, value)
                } catch (e: JSONException) {
                    e.printStackTrace()
                    Logger.e(
                        TAG,
                        "parseReferToJsonObject exception",
                        e
                    )
                }
            }
            Logger.i(
                TAG,
                "referrerJSON =$referrerJSON"
            )
            // Only the first matching rule stores adset as shareReferTtid: the campaign is one of
            // the three share campaigns, the adset starts with "0x", or the campaign starts with
            // h5_activity_ ignoring case. In the example above, the third rule stores "42".
            // Missing keys read as "" through optString.
            if (from == TYPE_GP) {
                val mediaSource = referrerJSON.optString(REFERRER_MEDIA_SOURCE)
                val campaign = referrerJSON.optString(REFERRER_CAMPAIGN)
                val adset = referrerJSON.optString(REFERRER_ADS_ET)
                //shareReferTtid
                if (REFERRER_CAMPAIGN_TEMPLATE_SHARE.equals(
                        campaign,
                        ignoreCase = true
                    ) || REFERRER_CAMPAIGN_LOCAL_TEMPLATE_VIDEO.equals(
                        campaign,
                        ignoreCase = true
                    )
                    || REFERRER_CAMPAIGN_VID2MAST.equals(campaign, ignoreCase = true)
                ) {
                    AppContextHolder.getContext()
                    PreferenceUtils.putString("shareReferTtid", adset)
                }else if(!TextUtils.isEmpty(adset) && adset.startsWith("0x")){
                    AppContextHolder.getContext()
                    PreferenceUtils.putString("shareReferTtid", adset)
                } else if(campaign.startsWith(REFERRER_CAMPAIGN_ACTIVITY, ignoreCase = true)){
                    AppContextHolder.getContext()
                    PreferenceUtils.putString("shareReferTtid", adset)
                }

                // The three sp_* keys are written together, and only when mediaSource is
                // non-empty. Campaign and adset may still be "".
                if (!TextUtils.isEmpty(mediaSource)) {
                    Logger.i(
                        TAG,
                        "Save sp_media_source =$mediaSource"
                    )
                    AppContextHolder.getContext()
                    PreferenceUtils.putString("sp_media_source", mediaSource)
                    PreferenceUtils.putString("sp_campaign", campaign)
                    PreferenceUtils.putString("sp_adset", adset)
                } else {
                    Logger.i(
                        TAG,
                        "Save sp_media_source isEmpty , 未存储"
                    )
                }
            }
            // Every call in this class passes TYPE_GP, so each non-empty parse replaces the cached
            // object.
            if (from == TYPE_GP) {
                realReferrerJsonObject = referrerJSON
            }
        }
    }

    /**
     * These are the query keys and campaign values matched in parsed referrers, and every campaign
     * comparison ignores case.
     */
    companion object {
        private const val REFERRER_MEDIA_SOURCE = "mediaSource"
        private const val REFERRER_MEDIA_SOURCE_SHARE = "share"
        private const val REFERRER_CAMPAIGN = "campaign"
        private const val REFERRER_CAMPAIGN_ACTIVITY = "h5_activity_"
        private const val REFERRER_CAMPAIGN_TEMPLATE_SHARE = "templateShare"
        private const val REFERRER_CAMPAIGN_LOCAL_TEMPLATE_VIDEO = "localTemplateVideo"
        private const val REFERRER_CAMPAIGN_VID2MAST = "vid2mast"
        private const val REFERRER_EXTRA = "extra"
        private const val REFERRER_ADS_ET = "adset"
        private const val TYPE_GP = 1


        private const val TAG = "IAppFrameworkServiceImpl"
    }
}
