/*
 * Serves template groups, pages of templates, single and related templates, file downloads and
 * reports. Each call becomes a TemplateProxy request, and the answer is relayed to the caller's
 * listener or callback. Two in-memory maps are shared across calls. groupTemplates holds the list
 * last stored for each group and feeds both getVidTemplateList overloads. saved holds templates by
 * numeric id; saveTemplate fills it after a download, and detail lookups and toVidTemplates read
 * it so fetched templates keep their local file path. clearRamCache and onRelease empty
 * groupTemplates only.
 */
package com.selterel.garvotia.template

import app.util.PreferenceUtils
import appcontext.AppContextHolder
import com.dordeno.vivashow.template.TemplatePackageList
import com.dordeno.vivashow.utils.LanguageUtils
import com.dordeno.vivashow.utils.SimCardUtil
import com.dordeno.wecycle.module.db.entity.TemplatePackage
import com.lorlavia.mobile.common.service.RetrofitCallback
import com.lorlavia.mobile.tools.service.template.HomeTemplateRefreshListener
import com.lorlavia.mobile.tools.service.template.ITemplatePackageListener
import com.lorlavia.mobile.tools.service.template.ITemplateService2
import com.lorlavia.mobile.tools.service.template.TemplateDownloadListener
import com.lorlavia.mobile.tools.service.template.TemplateListType
import com.lorlavia.mobile.tools.service.template.TemplateRefreshListener
import com.lorlavia.mobile.tools.service.template.TemplateServiceUtils
import com.lorlavia.mobile.tools.service.template.VidTemplate
import com.selterel.garvotia.module.tool.editor.misc.room.TemplateDatabase
import com.selterel.garvotia.template.net.RecommendTemplateRequestParam
import com.selterel.garvotia.template.net.TemplateProxy
import deviceid.AppTimeUtil
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONObject
import storage.StoragePaths
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.zip.ZipInputStream

/**
 * The template catalogue service (ITemplateService2) over TemplateProxy: groups of a package,
 * pages of a group's templates, single and related templates, the download of a template file
 * into the app's folder, the templates kept in memory, and the reports.
 */
class TemplateServiceImpl : ITemplateService2 {

    /** The last refreshed templates of each group. */
    private val groupTemplates = ConcurrentHashMap<Long, List<VidTemplate>>()

    /** Kept templates by their long id. */
    private val saved = ConcurrentHashMap<Long, VidTemplate>()

    /**
     * The locale tag is split here instead of using the device language, so the catalogue follows
     * the lang argument.
     */
    override fun requestTemplatePackageList(lang: String, packageCode: String, listener: ITemplatePackageListener) {
        // lang is "<language>_<country>", e.g. "en_IN".
        val params = HashMap<String, Any>()
        params["model"] = packageCode
        // substringBefore returns the whole string when there is no underscore, so "en" stays
        // "en".
        params["lang"] = lang.substringBefore('_')
        // Without an underscore, the country falls back to the SIM or default country; "en_IN"
        // gives "IN".
        params["countryCode"] = lang.substringAfter('_', SimCardUtil.getCountryOrDefault(AppContextHolder.get()))
        requestGroups(params, listener)
    }

    override fun requestTemplatePackageList(
        packageCode: String, groupCode: String?, withTemplates: Boolean, listener: ITemplatePackageListener
    ) {
        val params = HashMap<String, Any>()
        params["model"] = packageCode
        params["lang"] = LanguageUtils.getLang()
        params["countryCode"] = SimCardUtil.getCountryOrDefault(AppContextHolder.get())
        // A null or empty group code is left out, so the request is not narrowed to one group.
        if (!groupCode.isNullOrEmpty()) params["groupCode"] = groupCode
        params["withTemplates"] = withTemplates
        requestGroups(params, listener)
    }

    /**
     * Both package-list calls end here; the error code and message are dropped, and the listener
     * only learns that the request failed.
     */
    private fun requestGroups(params: Map<String, Any>, listener: ITemplatePackageListener) {
        TemplateProxy.requestTemplateGroups(params, object : RetrofitCallback<TemplatePackageList>() {
            override fun onSuccess(data: TemplatePackageList) {
                listener.onNetSuccess(data)
            }

            override fun onError(errorCode: Int, errorMessage: String?) {
                listener.onNetFailed()
            }
        })
    }

    override fun refreshTemplateList(groupCode: Long, listener: TemplateRefreshListener) {
        // Fetches with the fixed arguments "100" and "1" and the engine version. The listener gets
        // only the group code and reads the templates back through getVidTemplateList.
        TemplateProxy.requestGroupTemplates(groupCode, "100", "1", ENGINE_VERSION, TemplateProxy.localeCode,
            object : RetrofitCallback<TemplatePackage?>() {
                override fun onSuccess(data: TemplatePackage?) {
                    // The result replaces whatever the group held; a null package stores an empty
                    // list.
                    groupTemplates[groupCode] = toVidTemplates(data)
                    listener.onNetSuccess(groupCode)
                }

                override fun onError(errorCode: Int, errorMessage: String?) {
                    listener.onNetFailed()
                }
            })
    }

    override fun refreshTemplateList(
        groupCode: Long, useCache: Boolean, lastPackageUpdateTime: String?, pageIndex: Int, pageSize: Int,
        topN: Int, isFirstLoad: Boolean, isRecommendApplyToRule: Boolean, installReferrerTTid: String?,
        recoPercent1: Int, recoPercent2: Int, installTime: Long, firstLaunchTime: Long, lastLaunchTime: Long,
        viewCount: Int, historyTtids: List<String>?, needClearExpose: Boolean, installReferrerMediaSource: String?,
        installReferrerCampaign: String?, installReferrerAdset: String?, ttidTraceInfo: Map<String, String>?,
        tagId: String?, firstTag: Boolean?, onlineDaysNum: Int?, listener: HomeTemplateRefreshListener
    ) {
        // The home's Liked tab is answered from the templates liked on the device, newest first.
        if (groupCode == LIKED_GROUP_CODE) {
            // Liked templates are read from the Room database on an IO thread, and the listener is
            // called from that thread.
            Schedulers.io().scheduleDirect {
                val liked = TemplateDatabase.getDatabase().templateDao.queryAll().mapNotNull { it.template }
                // Only a page index of 1 or below gets the liked list; later pages get an empty
                // list, so paging stops after one page. The cache flag is always false here.
                listener.onNetSuccess(groupCode, if (pageIndex <= 1) liked else listOf(), false)
            }
            return
        }
        // The recommender context sent with the request. Recommendation is closed when the user
        // has turned the personal switch off.
        val param = RecommendTemplateRequestParam()
            .setApplyTopRule(true)
            .setReinstall(AppTimeUtil.isReinstall())
            .setRegisterTime(installTime)
            .setAppFirstOpenTime(firstLaunchTime)
            .setExposeClean(needClearExpose)
            .setViewCount(viewCount)
            .setLatestVisits(historyTtids ?: listOf())
            .setTraceInfoMap(ttidTraceInfo)
            .setMediaSource(installReferrerMediaSource)
            .setCampaign(installReferrerCampaign)
            .setAdset(installReferrerAdset)
            .setReferrerTTid(installReferrerTTid)
            .setCloseRecommend(!isPersonalRecommend())
        // A template of the install referrer is put first on the first load.
        TemplateProxy.requestRecommendTemplates(
            groupCode, useCache, lastPackageUpdateTime, pageSize, pageIndex, ENGINE_VERSION,
            TemplateProxy.localeCode, topN, isRecommendApplyToRule, if (isFirstLoad) installReferrerTTid else null,
            recoPercent1, recoPercent2, tagId, firstTag, onlineDaysNum, param,
            object : RetrofitCallback<TemplateProxy.TemplatePackageWrapper?>() {
                override fun onSuccess(data: TemplateProxy.TemplatePackageWrapper?) {
                    val templates = toVidTemplates(data?.data)
                    // Only the first page replaces the group's stored list. Later pages go to the
                    // listener alone, so getVidTemplateList(groupCode) returns page one only.
                    if (pageIndex <= 1) groupTemplates[groupCode] = templates
                    // A null answer reports an empty list and isCache false.
                    listener.onNetSuccess(groupCode, templates, data?.isCache ?: false)
                }

                override fun onError(errorCode: Int, errorMessage: String?) {
                    // A null message is passed on as an empty string.
                    listener.onNetFailed(errorCode, errorMessage ?: "")
                }
            })
    }

    /**
     * Empty when the group was never refreshed or the cache was cleared.
     */
    override fun getVidTemplateList(groupCode: Long): List<VidTemplate> = groupTemplates[groupCode] ?: listOf()

    /**
     * Collects templates from all stored groups whose subtype equals the type's subtcid as text.
     * Only the first template per ttid is kept, so a template listed in several groups appears
     * once.
     */
    override fun getVidTemplateList(type: TemplateListType): List<VidTemplate> =
        groupTemplates.values.flatten().filter { it.subtype == type.subtcid.toString() }.distinctBy { it.ttid }

    /**
     * Only templates passed to saveTemplate are found here; templates that were merely listed are
     * not.
     */
    override fun getVidTemplateByTtidLong(ttidLong: Long): VidTemplate? = saved[ttidLong]

    override fun getVidTemplateAsync(templateCode: String?, tcid: String?, subtype: String?, callback: RetrofitCallback<VidTemplate>?) {
        getVidTemplateAsync(true, templateCode, tcid, subtype, callback)
    }

    override fun getVidTemplateAsync(
        useCache: Boolean, templateCode: String?, tcid: String?, subtype: String?, callback: RetrofitCallback<VidTemplate>?
    ) {
        // The hex code becomes the numeric key. The lookup runs even when useCache is false, so a
        // known file path can be carried over into the fresh detail.
        val known = saved[TemplateServiceUtils.hexToLong(templateCode)]
        if (useCache && known != null) {
            // A cache hit calls onSuccess and then onFinish at once, on the calling thread, with
            // no network request.
            callback?.onSuccess(known)
            callback?.onFinish()
            return
        }
        TemplateProxy.requestTemplateDetail(templateCode, LanguageUtils.getLang(), tcid, subtype,
            object : RetrofitCallback<VidTemplate?>() {
                override fun onSuccess(data: VidTemplate?) {
                    // A known template keeps its downloaded file.
                    if (data != null) data.filePath = known?.filePath ?: data.filePath
                    // The fetched detail is not put into saved; only download or saveTemplate
                    // stores templates.
                    callback?.onSuccess(data)
                }

                override fun onError(errorCode: Int, errorMessage: String?) {
                    callback?.onError(errorCode, errorMessage)
                }

                override fun onFinish() {
                    callback?.onFinish()
                }
            })
    }

    override fun getRelationTemplate(
        templateCode: String?, groupCode: String?, position: String?, scene: String?, count: String?,
        installReferrerTTid: String?, country: String?, language: String?, installTime: Long,
        installReferrerMediaSource: String?, installReferrerCampaign: String?, installReferrerAdset: String?,
        callback: RetrofitCallback<List<VidTemplate>>?
    ) {
        // Unlike the home list, the first open time is set to the install time, and missing
        // attribution fields are sent as empty strings rather than null.
        val param = RecommendTemplateRequestParam()
            .setReinstall(AppTimeUtil.isReinstall())
            .setRegisterTime(installTime)
            .setAppFirstOpenTime(installTime)
            .setReferrerTTid(installReferrerTTid ?: "")
            .setMediaSource(installReferrerMediaSource ?: "")
            .setCampaign(installReferrerCampaign ?: "")
            .setAdset(installReferrerAdset ?: "")
        TemplateProxy.requestRelationTemplates(templateCode, groupCode, position, scene, count, param,
            object : RetrofitCallback<MutableList<VidTemplate>?>() {
                override fun onSuccess(data: MutableList<VidTemplate>?) {
                    // A null list is replaced by an empty one, so the callback never receives
                    // null.
                    callback?.onSuccess(data ?: mutableListOf())
                }

                override fun onError(errorCode: Int, errorMessage: String?) {
                    callback?.onError(errorCode, errorMessage)
                }

                override fun onFinish() {
                    callback?.onFinish()
                }
            })
    }

    override fun download(template: VidTemplate, listener: TemplateDownloadListener) {
        val url = template.downurl
        // A template without a file URL fails at once, on the calling thread, before any folder is
        // made.
        if (url.isNullOrEmpty()) {
            listener.onDownloadFailed(template, -1, "no file url")
            return
        }
        // Network and disk work runs on an IO thread, so every listener call below, success or
        // failure, comes from that thread.
        Schedulers.io().scheduleDirect {
            try {
                // Each template unpacks into its own folder named by its ttid, so a repeated
                // download writes over the same files.
                val dir = File(StoragePaths.getRootDir(), "templates" + File.separator + template.ttid)
                dir.mkdirs()
                var xyt: File? = null
                // A new client is made for each download; use closes the response whether or not
                // unzipping succeeds.
                OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { response ->
                    if (!response.isSuccessful) throw IllegalStateException("HTTP " + response.code)
                    // Progress is reported as 100 as soon as a successful response arrives, before
                    // the zip is read; onUpZip then marks the start of unpacking.
                    listener.onDownloadProgress(100)
                    listener.onUpZip()
                    ZipInputStream(response.body!!.byteStream()).use { zip ->
                        var entry = zip.nextEntry
                        while (entry != null) {
                            // Only the last name part of each entry is kept, so folders inside the
                            // zip are flattened; "a/b/x.xyt" lands as x.xyt in dir, and entries
                            // with the same name overwrite each other.
                            val file = File(dir, File(entry.name).name)
                            if (!entry.isDirectory) {
                                file.outputStream().use { zip.copyTo(it) }
                                // The match ignores case. If the zip holds several .xyt files, the
                                // last one unpacked becomes the template file.
                                if (file.name.endsWith(".xyt", true)) xyt = file
                            }
                            entry = zip.nextEntry
                        }
                    }
                }
                // A zip without a .xyt file counts as a failure, although the unpacked files stay
                // on disk.
                val file = xyt ?: throw IllegalStateException("no template file in $url")
                template.filePath = file.absolutePath
                // Storing the template under its id lets later detail lookups and lists reuse its
                // filePath.
                saveTemplate(template)
                listener.onDownloadComplete(template, url)
            } catch (e: Exception) {
                // Any exception, including the HTTP status one above, ends in onDownloadFailed
                // with code -1 and the exception text.
                listener.onDownloadFailed(template, -1, e.toString())
            }
        }
    }

    override fun saveTemplate(template: VidTemplate) {
        // The numeric id is preferred. When it is zero or less, the hex ttid is converted, and a
        // template whose id is still not positive is not kept.
        val id = if (template.ttidLong > 0) template.ttidLong else TemplateServiceUtils.hexToLong(template.ttid)
        if (id > 0) saved[id] = template
    }

    override fun updateVidTemplate(template: VidTemplate) {
        saveTemplate(template)
    }

    /**
     * Only the group lists are dropped; saved templates and their file paths remain.
     */
    override fun clearRamCache() {
        groupTemplates.clear()
    }

    override fun onRelease() {
        clearRamCache()
    }

    override fun postActionReport(action: String?, ttid: String?, packageId: String?, traceId: String?, pageType: Int) {
        // org.json's put removes the key when the value is null, so null fields are left out of
        // the report.
        val content = JSONObject()
        content.put("action", action)
        content.put("templateCode", ttid)
        content.put("groupCode", packageId)
        content.put("traceId", traceId)
        content.put("pageType", pageType)
        TemplateProxy.postActionReport(content)
    }

    override fun postActionReport(action: String?, tagList: List<String>?) {
        val content = JSONObject()
        content.put("action", action)
        // A null tag list is sent as an empty array.
        content.put("tagList", JSONArray(tagList ?: listOf<String>()))
        TemplateProxy.postActionReport(content)
    }

    override fun postTemplateExpose(expose: JSONObject) {
        TemplateProxy.postExposureReport(expose)
    }

    /**
     * Reads the personal-recommendation switch from a preference file and key of the same name; a
     * missing value means on.
     */
    private fun isPersonalRecommend() =
        PreferenceUtils.prefs("spkey_isPersonalRO_V134").getBoolean("spkey_isPersonalRO_V134", true)

    /**
     * Maps each bean to a VidTemplate field by field; a null package or template list yields an
     * empty list.
     */
    private fun toVidTemplates(pkg: TemplatePackage?): List<VidTemplate> =
        pkg?.templatelist?.map { bean ->
            VidTemplate().apply {
                ttid = bean.ttid
                templateCode = bean.templateCode
                // Derived from the hex ttid so it matches the keys of saved.
                ttidLong = TemplateServiceUtils.hexToLong(bean.ttid)
                tcid = bean.tcid
                subtype = bean.subTcid
                title = bean.title
                titleFromTemplate = bean.titleFromTemplate
                intro = bean.intro
                icon = bean.icon
                showImg = bean.showImage
                previewurl = bean.previewurl
                previewtype = bean.previewtype
                // The bean's templateurl becomes downurl, the address that download fetches.
                downurl = bean.templateurl
                width = bean.width
                height = bean.height
                duration = bean.duration
                ver = bean.ver
                lang = bean.lang
                appmincode = bean.appmincode
                appmaxcode = bean.appmaxcode
                author = bean.author
                event = bean.event
                eventFromTemplateInfo = bean.eventFromTemplateInfo
                likecount = bean.likecount
                points = bean.points
                flag = bean.flag
                hotflag = bean.hotFlag
                newflag = bean.newFlag
                recommendflag = bean.recommendFlag
                orderno = bean.orderno
                scenecode = bean.scenecode
                publishtime = bean.publishtime
                templateExtend = bean.templateExtend
                templateRule = bean.templateRule
                templateImgLength = bean.templateImgLength
                templateTextLength = bean.templateTextLength
                audioFlag = bean.audioFlag
                extendFromTemplateInfoCountry = bean.extendFromTemplateInfoCountry
                traceId = bean.traceId
                creatorId = bean.creatorId
                creatorName = bean.creatorName
                creatorAvatarUrl = bean.creatorAvatarUrl
                // A kept template keeps its downloaded file.
                filePath = saved[ttidLong]?.filePath
            }
        } ?: listOf()

    companion object {
        /** The engine version the catalogue is asked for (the engine's template version 6.0). */
        const val ENGINE_VERSION = "393216"

        /** The group code of the home's Liked tab (HomeTabTemplateViewModel.insertLikedTag). */
        const val LIKED_GROUP_CODE = -99L
    }
}
