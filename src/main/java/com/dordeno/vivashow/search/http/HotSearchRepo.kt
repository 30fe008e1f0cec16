/*
 * Fetches one page of related templates for the search screen and returns them as VidTemplate
 * objects. getHotSearch builds a JSON body through buildRequestParams, which gathers the SIM or
 * default country, a language tag, app-time values, a recommendation preference and
 * install-referrer data. It posts that body through a TemplateApi created once per instance and
 * bound to apiPath, then maps each returned Data entry with toVidTemplate. Failures are printed
 * rather than thrown, so callers get an empty list instead of an exception.
 */
package com.dordeno.vivashow.search.http

import android.text.TextUtils
import appcontext.AppContextHolder
import com.dordeno.vivashow.config.AdSettings
import com.dordeno.vivashow.router.ModuleServiceMgr
import com.dordeno.vivashow.utils.SimCardUtil
import com.lorlavia.mobile.tools.service.template.TemplateServiceUtils
import com.lorlavia.mobile.tools.service.template.VidTemplate
import com.selterel.garvotia.module.service.IAppFrameworkService
import com.selterel.garvotia.template.net.TemplateProxy
import http.core.HttpCoreFacade
import http.core.JsonBodyBuilder
import deviceid.AppTimeUtil
import org.json.JSONObject
import app.util.PreferenceUtils

/**
 * 热搜, response VidTemplate
 */
class HotSearchRepo {

    /**
     * Used both to create the service and as the request metadata path in getHotSearch, so one
     * change updates both.
     */
    private val apiPath = "/api/rest/tc/getRelationTemplatePost"

    /**
     * convert SpecificTemplateGroupResponseExt.Data to VidTemplate
     */
    private fun toVidTemplate(bean: TemplateProxy.SpecificTemplateGroupResponseExt.Data): VidTemplate {
        // Copies fields one to one, with a few renames: title and titleFromTemplate both take
        // titleFromTemplate, and ttid and templateCode both take templateCode.
        val template = VidTemplate()
        // Set to false for every mapped item, whatever the server sent.
        template.suggest = false
        template.appmaxcode = bean.appmaxcode
        template.appmincode = bean.appmincode
        template.audioFlag = bean.audioFlag
        template.author = bean.author
        template.channel = bean.channel
        template.downcount = bean.downcount
        template.downurl = bean.downUrl
        template.duration = bean.duration
        template.event = bean.event
        template.extraInfo = bean.extraInfo
        template.fileformat = bean.fileformat
        template.filename = bean.filename
        template.filesize = bean.filesize
        template.flag = bean.flag
        template.height = bean.height
        template.hotflag = bean.hotFlag
        template.icon = bean.iconFromTemplate
        template.intro = bean.intro
        template.lang = bean.lang
        template.likecount = bean.likecount
        template.newflag = bean.newFlag
        template.orderno = bean.orderNo
        template.points = bean.points
        template.previewtype = bean.previewtype
        template.previewurl = bean.previewurl
        template.publishtime = bean.publishTime
        template.recommendflag = bean.recommendFlag
        template.scenecode = bean.sceneCode
        template.showImg = bean.showImg
        // The subtype is filled from subTcid, not from a field named subtype.
        template.subtype = bean.subTcid
        template.tcid = bean.tcid
        template.templateExtend = bean.templateExtend
        template.templateImgLength = bean.templateImgLength
        template.templateTextLength = bean.templateTextLength
        template.templateCode = bean.templateCode
        template.templateRule = bean.templateRule
        template.title = bean.titleFromTemplate
        template.titleFromTemplate = bean.titleFromTemplate
        template.ttid = bean.templateCode
        template.type = bean.type
        template.ver = bean.version
        template.width = bean.width
        template.traceId = bean.traceId
        // The same templateCode that fills ttid is passed through TemplateServiceUtils.hexToLong
        // to give the numeric id.
        template.ttidLong = TemplateServiceUtils.hexToLong(bean.templateCode)
        template.extendFromTemplateInfoCountry = bean.extendFromTemplateInfoCountry
        template.creatorAddress = bean.creatorAddress
        template.creatorAvatarUrl = bean.creatorAvatarUrl
        template.creatorBirthday = bean.creatorBirthday
        template.creatorCountry = bean.creatorCountry
        template.creatorExtendInfo = bean.creatorExtendInfo
        template.creatorGender = bean.creatorGender
        template.creatorId = bean.creatorId
        template.creatorLanguage = bean.creatorLanguage
        template.creatorName = bean.creatorName
        template.eventFromTemplateInfo = bean.eventFromTemplateInfo
        return template
    }

    /**
     * Kotlin's default lazy is synchronized, so the service is created once, on the first
     * getApiService call, and reused by later calls on this instance.
     */
    private val apiServiceLazy by lazy {
        HttpCoreFacade.createService(TemplateProxy.TemplateApi::class.java, apiPath)
    }

    /**
     * If any put or helper call throws, filling stops and the exception is printed. The keys added
     * so far are still returned, so the request is sent with partial parameters.
     */
    private fun buildRequestParams(): JSONObject {
        val json = JSONObject()
        try {
            // The same country value is appended to the language tag, so both fields agree.
            json.put("countryCode", SimCardUtil.getCountryOrDefault(AppContextHolder.getContext()))
            json.put("lang", getLanguageTag())
            json.put("templateVersion", "393216")
            json.put("shareGroupCode", "search")
            json.put("shareTemplateCode", "search")
            json.put("customId", "searchSuggest")
            // Only page 1 is ever requested; the result size comes from the configurable
            // AdSettings.hotSearchPageSize.
            json.put("pageNum", 1)
            json.put("pageSize", AdSettings.hotSearchPageSize)
            json.put("ignoreMinCode", false)

            json.put("reinstall", AppTimeUtil.isReinstall())
            json.put("firstOpenTime", AppTimeUtil.getFirstOpenTime())
            json.put("registerTime", AppTimeUtil.getRegisterTime())
            json.put("recSceneCode", "322_search_1")
            // The flag defaults to true when it is unset. The closeRecommend key is added only
            // when the stored value is false and is omitted otherwise.
            if (!PreferenceUtils.getPreferences("spkey_isPersonalRO_V134").getBoolean(
                    "spkey_isPersonalRO_V134",
                    true
                )) {
                json.put("closeRecommend", true)
            }
            json.put("minSize", 6)

            // If the framework service is missing, no referrer fields are sent. Each referrer
            // field is also skipped on its own when it is null or empty.
            val service = ModuleServiceMgr.getService(IAppFrameworkService::class.java)
            if (service != null) {
                val ttId = service.installReferrerTTid
                if (!TextUtils.isEmpty(ttId)) {
                    json.put("dpTemplateCode", ttId)
                }
                val mediaSource = service.installReferrerMediaSource
                val installReferrerAdset = service.installReferrerAdset
                val installReferrerCampaign = service.installReferrerCampaign
                if (!TextUtils.isEmpty(mediaSource)) {
                    json.put("mediaSource", mediaSource)
                }
                if (!TextUtils.isEmpty(installReferrerAdset)) {
                    json.put("adset", installReferrerAdset)
                }
                if (!TextUtils.isEmpty(installReferrerCampaign)) {
                    json.put("campaign", installReferrerCampaign)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return json
    }

    /**
     * The default "en" applies only when the key is absent. A stored empty string falls through to
     * the system_language preference. For example, language "en" with country "US" gives "en_US".
     */
    private fun getLanguageTag(): String {
        val pref = PreferenceUtils.getPreferences("system_select_community")
        var language = pref.getString("system_select_community", "en")
        if (TextUtils.isEmpty(language)) {
            language = PreferenceUtils.getPreferences("system_language").getString(
                "system_language", "en"
            )
        }
        return "${language}_${SimCardUtil.getCountryOrDefault(AppContextHolder.getContext())}"
    }

    /**
     * Returns an empty list when the response has no data or when building, sending or parsing the
     * request throws.
     */
    suspend fun getHotSearch(): List<VidTemplate> {
        val list = mutableListOf<VidTemplate>()
        try {
            val service = getApiService()
            val requestBody =
                JsonBodyBuilder.buildJsonRequestWithMeta(apiPath, buildRequestParams(), null)
            val response = service.postRelationTemplate(requestBody)
            val data = response.dataList
            if (!data.isNullOrEmpty()) {
                // map finishes before addAll runs, so an exception while mapping leaves the list
                // empty rather than partly filled.
                list.addAll(data.map { toVidTemplate(it) })
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return list
    }

    private fun getApiService(): TemplateProxy.TemplateApi {
        return apiServiceLazy
    }
}
