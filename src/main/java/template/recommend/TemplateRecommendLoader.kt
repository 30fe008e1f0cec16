/*
 * Fetches templates related to a shared template from the relation endpoint and hands them back as
 * VidTemplate objects through a callback. loadRecommendTemplates builds a JSON request from
 * device, locale, install and preference data. It sends the request on the io scheduler and maps
 * each returned item with toVidTemplate on the computation scheduler. Every subscription is kept
 * in one CompositeDisposable, so dispose cancels all requests still in flight for this loader
 * instance. Each Pair given to the callback holds either a list or an error, never both.
 */
package template.recommend

import android.text.TextUtils

import appcontext.AppContextHolder

import deviceid.AppTimeUtil

import com.dordeno.vivashow.config.AdSettings
import com.dordeno.vivashow.entity.SpecificTemplateGroupResponseExt
import com.dordeno.vivashow.router.ModuleServiceMgr
import com.dordeno.vivashow.utils.SimCardUtil
import com.lorlavia.mobile.tools.service.template.TemplateServiceUtils
import com.lorlavia.mobile.tools.service.template.VidTemplate
import com.selterel.garvotia.module.service.IAppFrameworkService

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import io.reactivex.schedulers.Schedulers

import http.core.HttpCoreFacade
import http.core.JsonBodyBuilder
import com.selterel.garvotia.template.net.TemplateApi

import app.util.PreferenceUtils

class TemplateRecommendLoader {
    /**
     * Collects the Disposable of every request started by this instance; once it is disposed, it
     * also disposes anything added later, so a load started after dispose delivers nothing.
     */
    private val disposables = CompositeDisposable()

    /**
     * Calls callback once per emitted response with the mapped list, or once with the error. The
     * callback runs on a computation thread, so the caller must move any UI work to the main
     * thread.
     */
    fun loadRecommendTemplates(
        shareTemplateCode: String,
        shareGroupCode: String?,
        pageNum: Int,
        latestVisits: List<String>? = null,
        traceInfoMap: Map<String, String>? = null,
        callback: (Pair<List<VidTemplate>?, Throwable?>) -> Unit
    ) {
        val json = JSONObject()
        // A JSONException from any put ends this block early: the remaining fields are left out,
        // and the request is still sent with what was built so far.
        try {
            json.put("countryCode", SimCardUtil.getCountryOrDefault(AppContextHolder.getContext()))
            // For example, a stored empty community value with system language fr and country FR
            // gives fr_FR, while a missing community key gives en_FR.
            json.put("lang", getLocaleCode())
            json.put("templateVersion", "393216")
            json.put("shareGroupCode", shareGroupCode)
            json.put("shareTemplateCode", shareTemplateCode)
            json.put("customId", "detailSuggest")
            // pageNum is sent as a string, while pageSize is put with whatever type AdSettings
            // supplies.
            json.put("pageNum", pageNum.toString())
            json.put("pageSize", AdSettings.similarRecommendPageSize)
            json.put("ignoreMinCode", false)
            json.put("reinstall", AppTimeUtil.isReinstall())
            json.put("firstOpenTime", AppTimeUtil.getFirstOpenTime())
            json.put("registerTime", AppTimeUtil.getRegisterTime())
            json.put("recSceneCode", "322_relation_2")

            val latestTemplate = JSONArray(latestVisits)
            json.put("latestVisits", latestTemplate)
            // The trace map is added only when it is non-null and has at least one entry, so an
            // empty map sends no latestTraceMap key.
            if (traceInfoMap.isNullOrEmpty().not()) {
                json.put("latestTraceMap", JSONObject(traceInfoMap))
            }
            val spPrivate = PreferenceUtils.getPreferences("spkey_isPersonalRO_V134")
            // The stored flag defaults to true; only an explicit false adds closeRecommend, so a
            // missing preference leaves the field out.
            if (!spPrivate.getBoolean("spkey_isPersonalRO_V134", true)) {
                json.put("closeRecommend", true)
            }
            json.put("minSize", 6)
            // Install referrer details are only sent when the framework service is available
            val service = ModuleServiceMgr.getService(IAppFrameworkService::class.java)
            if (service != null) {
                val installReferrerTTid = service.getInstallReferrerTTid()
                // Each install-referrer value is added only when non-empty, so a null or empty
                // string omits that key instead of sending a blank value.
                if (!TextUtils.isEmpty(installReferrerTTid)) {
                    json.put("dpTemplateCode", installReferrerTTid)
                }
                val installReferrerMediaSource = service.getInstallReferrerMediaSource()
                val installReferrerAdset = service.getInstallReferrerAdset()
                val installReferrerCampaign = service.getInstallReferrerCampaign()
                if (!TextUtils.isEmpty(installReferrerMediaSource)) {
                    json.put("mediaSource", installReferrerMediaSource)
                }
                if (!TextUtils.isEmpty(installReferrerAdset)) {
                    json.put("adset", installReferrerAdset)
                }
                if (!TextUtils.isEmpty(installReferrerCampaign)) {
                    json.put("campaign", installReferrerCampaign)
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // A synchronous failure while creating the service or building the body becomes
        // Observable.error, so it still reaches onError and the callback instead of being thrown
        // from this method.
        val obs: Observable<SpecificTemplateGroupResponseExt> = try {
            HttpCoreFacade.createService(
                TemplateApi::class.java,
                "/api/rest/tc/getRelationTemplatePost"
            )
                .getRelationTemplate(
                    JsonBodyBuilder.buildJsonRequestWithMeta(
                        "/api/rest/tc/getRelationTemplatePost",
                        json,
                        null
                    )
                )
                .subscribeOn(Schedulers.io())
        } catch (ex: Exception) {
            Observable.error(ex)
        }
        // Results are observed on the computation scheduler, so the mapping in onNext runs off the
        // network thread.
        obs.subscribeOn(Schedulers.io())
            .observeOn(Schedulers.computation())
            .subscribe(object : Observer<SpecificTemplateGroupResponseExt> {
                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                }

                override fun onNext(response: SpecificTemplateGroupResponseExt) {
                    val templateDetailDataList = ArrayList<VidTemplate>()
                    // A null or empty data list yields an empty ArrayList, not null; for example,
                    // three items produce three VidTemplates in server order.
                    response.data?.takeIf { it.isNotEmpty() }?.toList()?.map {
                        toVidTemplate(it)
                    }?.let {
                        templateDetailDataList.addAll(it)
                    }
                    callback(Pair(templateDetailDataList, null))
                }

                override fun onError(e: Throwable) {
                    callback(Pair(null, e))
                }

                // Nothing is delivered on completion; results and errors reach the callback only
                // through onNext and onError.
                override fun onComplete() {

                }
            })
    }

    /**
     * Cancels every request started by this loader; loads started afterwards are disposed on
     * subscribe and never call back.
     */
    fun dispose() {
        disposables.dispose()
    }

    // Community language (falling back to the system language) joined with the country code
    private fun getLocaleCode() =
        PreferenceUtils.getPreferences("system_select_community")
            .getString("system_select_community", "en")
            .let { if (TextUtils.isEmpty(it)) PreferenceUtils.getPreferences("system_language").getString("system_language", "en") else it }
            .plus('_')
            .plus(SimCardUtil.getCountryOrDefault(AppContextHolder.getContext()))

    /**
     * Copies one response item field by field into a new VidTemplate, with suggest always set to
     * false.
     */
    private fun toVidTemplate(bean: SpecificTemplateGroupResponseExt.Data): VidTemplate {
        val designer = VidTemplate()
        designer.setSuggest(false)
        designer.setAppmaxcode(bean.appmaxcode)
        designer.setAppmincode(bean.appmincode)
        designer.setAudioFlag(bean.audioFlag)
        designer.setAuthor(bean.author)
        designer.setChannel(bean.channel)
        designer.setDowncount(bean.downcount)
        designer.setDownurl(bean.downUrl)
        designer.setDuration(bean.duration)
        designer.setEvent(bean.event)
        designer.setExtraInfo(bean.extraInfo)
        designer.setFileformat(bean.fileformat)
        designer.setFilename(bean.filename)
        designer.setFilesize(bean.filesize)
        designer.setFlag(bean.flag)
        designer.setHeight(bean.height)
        designer.setHotflag(bean.hotFlag)
        designer.setIcon(bean.iconFromTemplate)
        designer.setIntro(bean.intro)
        designer.setLang(bean.lang)
        designer.setLikecount(bean.likecount)
        designer.setNewflag(bean.newFlag)
        designer.setOrderno(bean.orderNo)
        designer.setPoints(bean.points)
        designer.setPreviewtype(bean.previewtype)
        designer.setPreviewurl(bean.previewurl)
        designer.setPublishtime(bean.publishTime)
        designer.setRecommendflag(bean.recommendFlag)
        designer.setScenecode(bean.sceneCode)
        designer.setShowImg(bean.showImg)
        designer.setSubtype(bean.subTcid)
        designer.setTcid(bean.tcid)
        designer.setTemplateExtend(bean.templateExtend)
        designer.setTemplateImgLength(bean.templateImgLength)
        designer.setTemplateTextLength(bean.templateTextLength)
        designer.setTemplateCode(bean.templateCode)
        designer.setTemplateRule(bean.templateRule)
        // titleFromTemplate fills both the title and the titleFromTemplate field.
        designer.setTitle(bean.titleFromTemplate)
        designer.setTitleFromTemplate(bean.titleFromTemplate)
        // templateCode is reused as the ttid and, after conversion by hexToLong, as the numeric
        // ttidLong, so all three identifiers come from one server value.
        designer.setTtid(bean.templateCode)
        designer.setType(bean.type)
        designer.setVer(bean.version)
        designer.setWidth(bean.width)
        designer.setTraceId(bean.traceId)
        designer.setTtidLong(TemplateServiceUtils.hexToLong(bean.templateCode))
        designer.setExtendFromTemplateInfoCountry(bean.extendFromTemplateInfoCountry)
        designer.setCreatorAddress(bean.creatorAddress)
        designer.setCreatorAvatarUrl(bean.creatorAvatarUrl)
        designer.setCreatorBirthday(bean.creatorBirthday)
        designer.setCreatorCountry(bean.creatorCountry)
        designer.setCreatorExtendInfo(bean.creatorExtendInfo)
        designer.setCreatorGender(bean.creatorGender)
        designer.setCreatorId(bean.creatorId)
        designer.setCreatorLanguage(bean.creatorLanguage)
        designer.setCreatorName(bean.creatorName)
        designer.setEventFromTemplateInfo(bean.eventFromTemplateInfo)

        return designer
    }
}
