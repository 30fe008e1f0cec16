/*
 * Asks the server for templates recommended for a search keyword and turns the reply into
 * VidTemplate objects. buildCommonParams fills a JSON object with install-time and referrer
 * fields. Those referrer fields come from the app framework service, which is looked up once and
 * cached by the lazy properties. searchTemplateRecommend adds the paging and trace fields from
 * RecommendRequestBean, posts the body to the searchRecommend endpoint, filters the returned list
 * and maps each entry with toVidTemplate. A failed request or mapping returns null, while a
 * missing data list returns an empty list, so callers can tell the two apart.
 */
package com.dordeno.vivashow.search.http

import com.dordeno.vivashow.router.ModuleServiceMgr
import com.dordeno.vivashow.search.bean.RecommendRequestBean
import com.lorlavia.mobile.tools.service.template.TemplateServiceUtils
import com.lorlavia.mobile.tools.service.template.VidTemplate
import com.selterel.garvotia.module.service.IAppFrameworkService
import com.selterel.garvotia.template.net.TemplateProxy
import http.core.HttpCoreFacade
import http.core.JsonBodyBuilder
import deviceid.AppTimeUtil
import org.json.JSONArray
import org.json.JSONObject
import app.util.PreferenceUtils

class SearchRecommendRepo {
    /**
     * Resolved on first access and may be null; in that case the referrer fields below fall back
     * to empty strings.
     */
    val appService by lazy {
        ModuleServiceMgr.getService(IAppFrameworkService::class.java)
    }
    /**
     * Each referrer value is read once and cached for the life of this repo, so later changes in
     * the service are not seen.
     */
    val mediaSource by lazy {
        appService?.installReferrerMediaSource ?: ""
    }
    val campaign by lazy {
        appService?.installReferrerCampaign ?: ""
    }
    val adset by lazy {
        appService?.installReferrerAdset ?: ""
    }

    val ttid by lazy {
        appService?.installReferrerTTid ?: ""
    }


    /**
     * Builds a fresh object on each call. Empty referrer fields are left out rather than sent as
     * empty strings, and ttid goes out under the templateCode key.
     */
    fun buildCommonParams(): JSONObject {
        return JSONObject().apply {
            put("templateVersion", "393216")
            put("reinstall", AppTimeUtil.isReinstall())
            put("firstOpenTime", AppTimeUtil.getFirstOpenTime())
            put("registerTime", AppTimeUtil.getRegisterTime())
            if (mediaSource.isNotEmpty()) {
                put("mediaSource", mediaSource)
            }
            if (adset.isNotEmpty()) {
                put("adset", adset)
            }
            if (campaign.isNotEmpty()) {
                put("campaign", campaign)
            }
            if (ttid.isNotEmpty()) {
                put("templateCode", ttid)
            }
        }
    }

    suspend fun searchTemplateRecommend(
        keyword: String,
        requestBean: RecommendRequestBean
    ): List<VidTemplate>? {
        val params = buildCommonParams()
        params.apply {
            put("keyword", keyword)
            put("pageNum", requestBean.pageNum)
            put("pageSize", requestBean.pageSize)
            put("minSize", requestBean.minSize)
            put("exposeClean", requestBean.exposeClean)
            put("latestVisits", JSONArray(requestBean.latestVisits))
            val latestTraceMap = requestBean.latestTraceMap
            // The trace map is sent only when it has entries, while latestVisits is always sent,
            // wrapped as a JSON array.
            if (!latestTraceMap.isNullOrEmpty()) {
                put("latestTraceMap", JSONObject(latestTraceMap))
            }
            put("customId", "search")
            put("sceneId", "322_search_2")
            put("ignoreMinCode", false)
            // closeRecommend is the negation of the stored preference, which defaults to true, so
            // with nothing stored the request sends closeRecommend false.
            put(
                "closeRecommend",
                !PreferenceUtils.getPreferences("spkey_isPersonalRO_V134")
                    .getBoolean("spkey_isPersonalRO_V134", true)
            )
        }
        return try {
            val result = HttpCoreFacade.createService(
                TemplateProxy.TemplateApi::class.java,
                "/api/rest/tc/searchRecommend"
            ).searchRecommend(
                JsonBodyBuilder.buildJsonRequestWithoutUser(
                    "/api/rest/tc/searchRecommend",
                    params
                )
            )
            // templates without a sub category or with sub category "10" are skipped
            val noTemplate10 = result.dataList?.filter {
                it.subTcid != "10" && it.subTcid != null
            }
            // A null dataList yields an empty list rather than null.
            noTemplate10?.map {
                it.toVidTemplate()
            } ?: emptyList()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Copies each field of the response item into a new VidTemplate; titleFromTemplate fills both
     * the title and titleFromTemplate fields.
     */
    fun TemplateProxy.SpecificTemplateGroupResponseExt.Data.toVidTemplate(): VidTemplate {
        val it = this

        return VidTemplate().apply {
            setAuthor(it.author)
            setCreatorAvatarUrl(it.creatorAvatarUrl)
            setCreatorCountry(it.creatorCountry)
            setCreatorExtendInfo(it.creatorExtendInfo)
            setCreatorGender(it.creatorGender)
            setCreatorId(it.creatorId.toString() + "")
            setCreatorName(it.creatorName)
            setDownurl(it.downUrl)
            setDuration(it.duration)
            setEventFromTemplateInfo(it.eventFromTemplateInfo)
            setExtendFromTemplateInfoCountry(it.extendFromTemplateInfoCountry)
            setFlag(it.flag)
            setHeight(it.height)
            setHotflag(it.hotFlag)
            setIcon(it.iconFromTemplate)
            setIntro(it.introFromTemplate)

            setLang(it.lang)
            setLikecount(it.likecount)

            setNewflag(it.newFlag)
            setOrderno(it.orderNoFromInfo)
            setPoints(it.points)
            setPreviewtype(it.previewtype)
            setPreviewurl(it.previewurl)
            setPublishtime(it.publishTimeFromTemplate)
            setRecommendflag(it.recommendFlag)
            setScenecode(it.sceneCode)
            setShowImg(it.showImg)
            setSubtype(it.subTcid)
            setTcid(it.tcid)
            setTtid(it.templateCode)
            // templateCode fills ttid, templateCode and, after conversion by
            // TemplateServiceUtils.hexToLong, the numeric ttidLong.
            setTtidLong(TemplateServiceUtils.hexToLong(it.templateCode))
            setTemplateCode(it.templateCode)
            setTemplateExtend(it.templateExtend)

            setTemplateImgLength(it.templateImgLength)
            setTemplateRule(it.templateRule)
            setTemplateTextLength(it.templateTextLength)
            setTitle(it.titleFromTemplate)
            setTitleFromTemplate(it.titleFromTemplate)
            setTraceId(it.traceId)
            setVer(it.version)
            setWidth(it.width)
        }
    }
}
