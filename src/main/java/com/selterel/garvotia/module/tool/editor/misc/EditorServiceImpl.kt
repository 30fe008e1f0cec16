/*
 * Loads the native engine and its SDKs once on a background thread, and opens the editor, matting,
 * multi-face, VVC and template-wheel screens by packing arguments into intents. syscLoadEngineSdk
 * runs initSo, basicSdkInit, vvcSdkinit and localPreSdkinit in that order and only then sets
 * flagEngineLoaded, which openTemplateEditorFromBanner polls every 100 ms before it fetches
 * template data. Three of the launchers share lastOpen to drop a second launch within 3000 ms.
 * Template lookups turn the callback API into coroutine calls. Deeplink and notification entries
 * also add related templates, fetched by a POST whose body comes from generateContent, before the
 * wheel screen starts.
 */
package com.selterel.garvotia.module.tool.editor.misc

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.AssetManager
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import appcontext.AppContextHolder
import app.cloud.ExportTask
import app.cloud.data.VideoData
import app.util.BuildFlags
import app.util.PreferenceUtils
import deviceid.AppTimeUtil
import logging.Logger
import com.dordeno.engine.component.enginebasic.ESSdkClient
import com.dordeno.engine.component.enginebasic.api.IESDownloader
import com.dordeno.engine.component.enginebasic.api.IESEventReporter
import com.dordeno.engine.component.enginebasic.api.IESUploader
import com.dordeno.engine.component.template.XytInstallListener
import com.dordeno.engine.component.template.XytManager
import com.dordeno.engine.component.vvc.vvcsdk.XySDKClient
import com.dordeno.engine.component.vvc.vvcsdk.api.IVVCComposite
import com.dordeno.mobile.cloud.template.upload.UploadProvider
import com.dordeno.mobile.component.facelandmark.QEFaceClient
import com.dordeno.mobile.component.ai.model.QEModelClient
import com.dordeno.mobile.component.segcloth.QESegClothClient
import com.dordeno.mobile.component.seghead.QESegHeadClient
import com.dordeno.mobile.component.segment.QESegmentClient
import com.dordeno.mobile.component.smarttrim.QESmartClient
import com.dordeno.mobile.engine.composite.CompositeSdkClient
import com.dordeno.mobile.engine.composite.api.ICompositeProject
import com.dordeno.mobile.engine.composite.constants.CompositeState
import com.dordeno.vivashow.config.AdSettings
import com.dordeno.vivashow.config.VvcCropStyleConfig
import com.dordeno.vivashow.eventbus.AppEventBus
import com.dordeno.vivashow.eventbus.EventPlaceholder
import com.dordeno.vivashow.helper.LBMNotifyMgr
import com.dordeno.vivashow.kotlinext.logD
import com.dordeno.vivashow.lib.ad.AdConstants2
import com.dordeno.vivashow.router.ModuleServiceMgr
import com.dordeno.vivashow.task.TaskExecutors
import com.dordeno.vivashow.utils.SimCardUtil
import com.dordeno.vivashow.utils.UserBehaviorServiceHolder
import com.lorlavia.lib.annotation.LeafType
import com.lorlavia.mobile.common.service.RetrofitCallback
import com.lorlavia.mobile.tools.service.engine.IVvcEditorService
import com.lorlavia.mobile.tools.service.gallery.IGalleryService
import com.lorlavia.mobile.tools.service.mast.ClipEngineModel
import com.lorlavia.mobile.tools.service.template.ITemplateService2
import com.lorlavia.mobile.tools.service.template.SecondTabRecordBean
import com.lorlavia.mobile.tools.service.template.TemplateServiceUtils
import com.lorlavia.mobile.tools.service.template.VidTemplate
import com.lorlavia.mobile.tools.service.tool.editor.EditorType
import com.lorlavia.mobile.tools.service.tool.editor.IEditorService
import com.lorlavia.mobile.tools.service.tool.editor.hdexport.OnExpItemClickCB
import com.lorlavia.mobile.tools.service.tool.gallery.GalleryOutParams
import com.lorlavia.mobile.tools.service.tool.music.MusicOutParams
import com.selterel.garvotia.module.service.IAppFrameworkService
import com.selterel.garvotia.module.tool.editor.R
import com.selterel.garvotia.module.tool.editor.misc.dialog.ExportHdDialog
import com.selterel.garvotia.module.tool.editor.misc.dialog.RecommendPopupWindow
import com.selterel.garvotia.module.tool.editor.misc.preview.TemplateWheelActivity
import com.selterel.garvotia.module.tool.editor.misc.preview.TemplateWheelPresenterImpl
import com.selterel.garvotia.module.tool.editor.misc.ui.EditorActivity
import com.selterel.garvotia.module.tool.editor.misc.ui.LocalMastActivity
import com.selterel.garvotia.module.tool.editor.misc.ui.MattingActivity
import com.selterel.garvotia.module.tool.editor.misc.ui.MultiFaceEffectActivity
import com.selterel.garvotia.module.tool.editor.misc.ui.VVCEditorActivity
import com.selterel.garvotia.template.net.TemplateProxy
import engineassets.EngineAssets
import framework.AppConfigProvider
import http.core.HttpCoreFacade
import http.core.JsonBodyBuilder
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.internal.functions.Functions
import io.reactivex.schedulers.Schedulers
import kotlin.coroutines.resume
import kotlinx.coroutines.async
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import java.util.Arrays
import java.util.LinkedList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import loading.LoadingManager
import nativelib.NativeEngineConfig
import nativelib.SoLibraryLoader
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import config.ConfigCenter
import router.Branch
import router.Leaf
import xiaoying.utils.QStreamAssets

/**
 * Registered as a service leaf in the named router map. Its fields, such as lastOpen, mDisposable
 * and flagEngineLoaded, belong to this instance, so the debounce and the load flag only hold
 * across calls made on the same instance.
 */
@Leaf(branch = Branch(name = "com.selterel.garvotia.module.tool.editor.misc.ModuleToolEditorRouterMap"), leafType = LeafType.SERVICE)
class EditorServiceImpl : IEditorService {

    companion object {
        /**
         * Log tag used by the error logs in both template lookup callbacks.
         */
        private const val TAG = "EditorServiceImpl"
    }

    /**
     * Sets up the basic engine SDK client with the app's engine config and three adapters: events
     * go to the user behavior service, and downloads and uploads go to UploadProvider by key and
     * type. It runs on the background thread from syscLoadEngineSdk, after initSo has loaded the
     * native libraries.
     */
    private fun basicSdkInit() {
        val instance: ESSdkClient = ESSdkClient.getInstance()
        val context: Context = AppContextHolder.getContext()
        val config = ESSdkClient.InitConfig()
        config.engineConfig = AppConfigProvider.getInstance().getConfig().getEngineConfig()
        config.eventReporter = IESEventReporter { eventName, map ->
            UserBehaviorServiceHolder.getUserBehaviorService().onKVEvent(AppContextHolder.getContext(), eventName, map)
        }
        config.downloader = IESDownloader { key, type, listener ->
            UploadProvider.download(key, type, listener)
        }
        config.uploader = IESUploader { key, type, listener ->
            UploadProvider.upload(key, type, listener)
        }
        // Every field of config is assigned before init receives it.
        instance.init(context, config)
    }

    /**
     * Builds the request body for the related-template POST. latestVisits is used twice: as a
     * one-element JSON array under latestVisits and as the plain shareTemplateCode, so
     * templateCode "abc" gives latestVisits ["abc"] and shareTemplateCode "abc". pageNum is fixed
     * at "1", so only the first page is ever requested.
     */
    private fun generateContent(recSceneCode: String, customId: String, pageSize: Int, latestVisits: String): JSONObject {
        val json = JSONObject()
        try {
            json.put("countryCode", SimCardUtil.getCountryOrDefault(AppContextHolder.getContext()))
            json.put("lang", getCommunityLanguage())
            // templateVersion and pageNum are sent as strings, while pageSize and minSize are sent
            // as numbers.
            json.put("templateVersion", "393216")
            json.put("customId", customId)
            json.put("pageNum", "1")
            json.put("pageSize", pageSize)
            json.put("ignoreMinCode", false)
            json.put("reinstall", AppTimeUtil.isReinstall())
            json.put("firstOpenTime", AppTimeUtil.getFirstOpenTime())
            json.put("registerTime", AppTimeUtil.getRegisterTime())
            json.put("recSceneCode", recSceneCode)
            json.put("latestVisits", JSONArray(listOf(latestVisits)))
            json.put("shareTemplateCode", latestVisits)
            // The preference defaults to true, so an unset value leaves personal recommendation
            // on. Only an explicit false adds closeRecommend, and the key is never sent with the
            // value false.
            val personalRecommendOff = !PreferenceUtils.getPreferences("spkey_isPersonalRO_V134").getBoolean("spkey_isPersonalRO_V134", true)
            if (personalRecommendOff) {
                json.put("closeRecommend", true)
            }
            json.put("minSize", 10)

            // When the framework service is absent, the body has none of the four referrer fields.
            // Each field is also left out on its own when its value is null or empty.
            ModuleServiceMgr.getService(IAppFrameworkService::class.java)?.let { service: IAppFrameworkService ->
                val ttid = service.installReferrerTTid
                if (!TextUtils.isEmpty(ttid)) {
                    json.put("dpTemplateCode", ttid)
                }
                val mediaSource: String? = service.installReferrerMediaSource
                val adset: String? = service.installReferrerAdset
                val campaign: String? = service.installReferrerCampaign

                if (!TextUtils.isEmpty(mediaSource)) {
                    json.put("mediaSource", mediaSource)
                }
                if (!TextUtils.isEmpty(adset)) {
                    json.put("adset", adset)
                }
                if (!TextUtils.isEmpty(campaign)) {
                    json.put("campaign", campaign)
                }
            }
        } catch (e: JSONException) {
            // A JSONException stops filling at the put that failed, and the partly filled object
            // is still returned, so callers never get null.
            e.printStackTrace()
        }
        return json
    }

    /**
     * Joins the language and the country with an underscore. The community preference is used
     * first, and the system language preference only when that holds an empty string; each
     * defaults to "en" when unset. For example, language "pt" and country "BR" give "pt_BR".
     */
    private fun getCommunityLanguage(): String {
        var language = PreferenceUtils.getPreferences("system_select_community").getString("system_select_community", "en")
        if (TextUtils.isEmpty(language)) {
            language = PreferenceUtils.getPreferences("system_language").getString("system_language", "en")
        }
        return "${language}_${SimCardUtil.getCountryOrDefault(AppContextHolder.getContext())}"
    }

    /**
     * Chooses the crop level for the VVC SDK config from the remote crop-style config. Debug and
     * test builds read the debug key, and other builds read the release key. With no config, no
     * item list or no matching ttid, the result is 5. For example, items [{ttid A, level 3}] with
     * editor ttid A give 3, and editor ttid B gives 5.
     */
    private fun getCropLevel(): Int {
        val service = ModuleServiceMgr.getService(IVvcEditorService::class.java)
        // editorTtid is null when the editor service is unavailable. It then matches only a crop item whose
        // ttid is also null.
        val editorTtid = service?.ttid ?: run { null }

        val config = ConfigCenter.getInstance().getConfig(if (BuildFlags.DEBUG || BuildFlags.TEST) "debug_vvc_crop_style_v_1_1_9" else "RELEASE_VVC_CROP_STYLE_V_1_1_9", VvcCropStyleConfig::class.java)
        if (config == null || config.cropItems == null) {
            return 5
        }
        (0 until config.cropItems.size).forEach {
            val cropItem: VvcCropStyleConfig.CropItem = config.cropItems[it]
            if (editorTtid == cropItem.ttid) {
                return cropItem.cropLevel
            }
        }
        return 5
    }

    /**
     * Holds the current 100 ms polling subscription from openTemplateEditorFromBanner. A new call
     * disposes the previous one first, so at most one poll runs for this instance.
     */
    private var mDisposable: Disposable? = null

    /**
     * Time in milliseconds of the last accepted launch from openLocalMastTemplateEditor,
     * startMatting or openTemplateEditor. Each of them returns without effect if less than 3000 ms
     * have passed: a second tap 2500 ms after the first is dropped, while one after 3100 ms goes
     * through. openMastTemplateEditor, openVvcTemplateEditor and openMultiFaceEffect neither read
     * nor set it.
     */
    private var lastOpen: Long = 0

    @Volatile
    private var flagEngineLoaded = false

    /**
     * Delegates to the shared EditorMiscHelper instance; this service stores nothing from the
     * call.
     */
    fun initProject(engineModels: ArrayList<ClipEngineModel>, maskImageList: ArrayList<String>?, template: VidTemplate?) {
        EditorMiscHelper.getInstance().initProject(engineModels, maskImageList, template)
    }

    /**
     * Opens EditorActivity in TemplateMast mode for a new project. Engine models, the template,
     * the three image lists and the gallery params go in as intent extras. Category, source,
     * position and the operation set go into a bundle that is merged into the same extras. This
     * launcher has no 3000 ms debounce and does not update lastOpen.
     */
    fun openMastTemplateEditor(
        activity: Activity?,
        engineModels: ArrayList<ClipEngineModel>,
        template: VidTemplate?,
        galleryOutParams: GalleryOutParams?,
        originalImageList: ArrayList<String>?,
        defaultImageList: ArrayList<String>?,
        maskImageList: ArrayList<String>?,
        templateCategoryId: String?,
        templateCategoryName: String?,
        opration: HashSet<String>?,
        from: String?,
        fromPos: Int
    ) {
        // Nothing is started for a null or finishing activity, and the caller gets no signal in
        // either case.
        if (activity == null || activity.isFinishing) {
            return
        }
        val intent = Intent(activity, EditorActivity::class.java)
        intent.putExtra("ARG_CLIP_ENGINE_MODELS", engineModels)
        intent.putExtra(EditorType::class.java.name, EditorType.TemplateMast)
        intent.putExtra(IEditorService.OpenType::class.java.name, IEditorService.OpenType.New)
        intent.putExtra("ARG_TEMPLATE", template)
        intent.putExtra("ARG_ORIGINAL_IMAGE_LIST", originalImageList)
        intent.putExtra("ARG_DEFAULT_IMAGE_LIST", defaultImageList)
        intent.putExtra("ARG_MASK_IMAGE_LIST", maskImageList)
        intent.putExtra(GalleryOutParams::class.java.name, galleryOutParams)
        val bundle = Bundle()
        bundle.putString("template_category_id", templateCategoryId)
        bundle.putString("template_category_name", templateCategoryName)
        bundle.putInt("template_from_pos", fromPos)
        bundle.putString("template_from", from)
        // HashSet is Serializable, so the set fits putSerializable directly; a null set is stored
        // as a null value.
        bundle.putSerializable("edit_opration", opration)
        intent.putExtras(bundle)
        activity.startActivity(intent)
    }

    /**
     * Puts the same extras as openMastTemplateEditor but opens LocalMastActivity, adds the
     * SecondTabRecordBean and leaves out the operation set. It accepts any Context, so there is no
     * isFinishing check.
     */
    override fun openLocalMastTemplateEditor(
        activity: Context?,
        engineModels: ArrayList<ClipEngineModel>,
        template: VidTemplate?,
        galleryOutParams: GalleryOutParams?,
        originalImageList: ArrayList<String>?,
        defaultImageList: ArrayList<String>?,
        maskImageList: ArrayList<String>?,
        templateCategoryId: String?,
        templateCategoryName: String?,
        from: String?,
        fromPos: Int,
        secondTabRecordBean: SecondTabRecordBean?
    ) {
        // The debounce check runs before the null check, but lastOpen is set only once the context
        // is known to be non-null, so a rejected null call does not block the next call.
        if (System.currentTimeMillis() - lastOpen < 3000) return
        if (activity == null) {
            return
        }
        lastOpen = System.currentTimeMillis()
        val intent = Intent(activity, LocalMastActivity::class.java)
        intent.putExtra("ARG_CLIP_ENGINE_MODELS", engineModels)
        intent.putExtra(EditorType::class.java.name, EditorType.TemplateMast)
        intent.putExtra(IEditorService.OpenType::class.java.name, IEditorService.OpenType.New)
        intent.putExtra("ARG_TEMPLATE", template)
        intent.putExtra("ARG_ORIGINAL_IMAGE_LIST", originalImageList)
        intent.putExtra("ARG_DEFAULT_IMAGE_LIST", defaultImageList)
        intent.putExtra("ARG_MASK_IMAGE_LIST", maskImageList)
        intent.putExtra(GalleryOutParams::class.java.name, galleryOutParams)
        intent.putExtra(SecondTabRecordBean::class.java.name, secondTabRecordBean)
        val bundle = Bundle()
        bundle.putString("template_category_id", templateCategoryId)
        bundle.putString("template_category_name", templateCategoryName)
        bundle.putString("template_from", from)
        bundle.putInt("template_from_pos", fromPos)
        intent.putExtras(bundle)
        activity.startActivity(intent)
    }

    /**
     * Forwards every argument to MultiFaceEffectActivity.start after the activity check; no
     * debounce applies here.
     */
    override fun openMultiFaceEffect(
        activity: Activity?,
        template: VidTemplate?,
        imgPath: String?,
        galleryOutParams: GalleryOutParams,
        defaultImageList: ArrayList<String>?,
        templateCategoryId: String?,
        templateCategoryName: String?,
        from: String?,
        fromPos: Int,
        secondTabRecordBean: SecondTabRecordBean?
    ) {
        if (activity == null || activity.isFinishing) {
            return
        }

        MultiFaceEffectActivity.start(activity, template, imgPath, galleryOutParams, defaultImageList, templateCategoryId, templateCategoryName, from, fromPos, secondTabRecordBean)
    }

    /**
     * Opens MattingActivity with the same extras as openMastTemplateEditor, including the
     * operation set, behind the shared 3000 ms debounce. engineModels may be null here, in which
     * case the extra holds null.
     */
    fun startMatting(
        activity: Activity?,
        engineModels: ArrayList<ClipEngineModel>?,
        template: VidTemplate?,
        galleryOutParams: GalleryOutParams?,
        originalImageList: ArrayList<String>?,
        defaultImageList: ArrayList<String>?,
        maskImageList: ArrayList<String>?,
        templateCategoryId: String?,
        templateCategoryName: String?,
        from: String?,
        fromPos: Int,
        opration: HashSet<String>?
    ) {
        // lastOpen is shared, so a matting launch also blocks an editor or local mast launch
        // within the next 3000 ms, and the other way round.
        if (System.currentTimeMillis() - lastOpen < 3000) return
        if (activity == null || activity.isFinishing) {
            return
        }
        lastOpen = System.currentTimeMillis()
        val intent = Intent(activity, MattingActivity::class.java)
        intent.putExtra("ARG_CLIP_ENGINE_MODELS", engineModels)
        intent.putExtra(EditorType::class.java.name, EditorType.TemplateMast)
        intent.putExtra(IEditorService.OpenType::class.java.name, IEditorService.OpenType.New)
        intent.putExtra("ARG_TEMPLATE", template)
        intent.putExtra("ARG_ORIGINAL_IMAGE_LIST", originalImageList)
        intent.putExtra("ARG_DEFAULT_IMAGE_LIST", defaultImageList)
        intent.putExtra("ARG_MASK_IMAGE_LIST", maskImageList)
        intent.putExtra(GalleryOutParams::class.java.name, galleryOutParams)
        val bundle = Bundle()
        bundle.putString("template_category_id", templateCategoryId)
        bundle.putString("template_category_name", templateCategoryName)
        bundle.putString("template_from", from)
        bundle.putInt("template_from_pos", fromPos)
        bundle.putSerializable("edit_opration", opration)
        intent.putExtras(bundle)
        activity.startActivity(intent)
    }

    /**
     * Opens EditorActivity for a template that is not a mast template. Category, position, source
     * and operation extras go straight onto the intent rather than into a bundle. Music and
     * gallery params are added only when non-null, so the receiving screen finds them absent
     * rather than null.
     */
    override fun openTemplateEditor(
        activity: Activity?,
        template: VidTemplate,
        musicOutParams: MusicOutParams?,
        galleryOutParams: GalleryOutParams?,
        defaultImageList: ArrayList<String>?,
        templateCategoryId: String?,
        templateCategoryName: String?,
        fromPos: Int,
        opration: HashSet<String>?,
        from: String?
    ) {
        if (System.currentTimeMillis() - lastOpen < 3000) return
        if (activity == null || activity.isFinishing) {
            return
        }
        lastOpen = System.currentTimeMillis()
        val intent = Intent(activity, EditorActivity::class.java)
        intent.putExtra("ARG_TEMPLATE", template)
        intent.putExtra(IEditorService.OpenType::class.java.name, IEditorService.OpenType.New)
        // Lyric templates open in Template mode and every other template opens in TemplateBeats
        // mode; there is no third case.
        if (template.isLyric) { //歌词类型
            intent.putExtra(EditorType::class.java.name, EditorType.Template)
        } else { //卡点类型
            intent.putExtra(EditorType::class.java.name, EditorType.TemplateBeats)
        }
        intent.putExtra("ARG_DEFAULT_IMAGE_LIST", defaultImageList)
        intent.putExtra("template_category_id", templateCategoryId)
        intent.putExtra("template_category_name", templateCategoryName)
        intent.putExtra("template_from_pos", fromPos)
        intent.putExtra("template_from", from)
        intent.putExtra("edit_opration", opration)
        musicOutParams?.let { intent.putExtra(MusicOutParams::class.java.name, it) }
        galleryOutParams?.let { intent.putExtra(GalleryOutParams::class.java.name, it) }
        activity.startActivity(intent)
    }

    /**
     * Opens VVCEditorActivity with all arguments in a single bundle and a fade transition. The
     * template is stored as a Parcelable under the VidTemplate class name, and the
     * SecondTabRecordBean is added only when non-null.
     */
    override fun openVvcTemplateEditor(
        activity: Activity?,
        template: VidTemplate?,
        templateCategoryId: String?,
        templateCategoryName: String?,
        medias: ArrayList<String>?,
        from: String?,
        fromPos: Int,
        secondTabRecordBean: SecondTabRecordBean?
    ) {
        if (activity == null || activity.isFinishing) {
            return
        }
        val intent = Intent(activity, VVCEditorActivity::class.java)
        val bundle = Bundle()
        bundle.putParcelable(VidTemplate::class.java.name, template)
        bundle.putString("template_category_id", templateCategoryId)
        bundle.putString("template_category_name", templateCategoryName)
        bundle.putString("template_from", from)
        bundle.putInt("template_from_pos", fromPos)
        if (secondTabRecordBean != null) {
            bundle.putSerializable(SecondTabRecordBean::class.java.name, secondTabRecordBean)
        }
        bundle.putStringArrayList("medias", medias)
        intent.putExtras(bundle)
        activity.startActivity(intent)
        // overridePendingTransition is called right after startActivity so that the fade applies
        // to this launch.
        activity.overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out)
    }

    /**
     * Shows loading, fetches the template through the callback API, then opens the gallery for
     * that template and asks for templateImgLength images. A null template dismisses the dialog
     * but opens nothing. An error only logs and dismisses.
     */
    override fun openTemplateEditorFromAlbum(activity: FragmentActivity, templateCode: String, tcid: String, subtype: String, from: String, secondTabRecordBean: SecondTabRecordBean?) {
        LoadingManager.showSimpleLoading(activity, "", false)
        ModuleServiceMgr.getService(ITemplateService2::class.java).getVidTemplateAsync(templateCode, tcid, subtype,
            object : RetrofitCallback<VidTemplate>() {
                override fun onSuccess(vidTemplate: VidTemplate?) {
                    // These globals are written even for a null result: templateId becomes null,
                    // traceId becomes an empty string, and categoryId is always reset.
                    AdConstants2.templateId = vidTemplate?.ttid
                    AdConstants2.categoryId = ""
                    AdConstants2.traceId = vidTemplate?.traceId ?: ""

                    LoadingManager.dismissLoadingDialog()
                    // Cloud is the default type; CloudText is chosen only for a non-null template
                    // that has isCloudText set.
                    var templateType = IGalleryService.TemplateType.Cloud
                    if (vidTemplate != null && vidTemplate.isCloudText) {
                        templateType = IGalleryService.TemplateType.CloudText
                    }
                    if (vidTemplate != null) {
                        gotoGallery(activity, vidTemplate, templateType, vidTemplate.templateImgLength, from, secondTabRecordBean)
                    }
                }

                override fun onFinish() {
                    super.onFinish()
                }

                override fun onError(errorCode: Int, errorMessage: String) {
                    super.onError(errorCode, errorMessage)
                    Logger.error(TAG, "[openTemplateEditorFromBanner] onError $errorMessage")
                    LoadingManager.dismissLoadingDialog()
                }

            })
    }

    /**
     * Dismisses the loading dialog again, then asks the gallery service to open in template mode
     * with requestsize as the number of images. Apart from the source and the SecondTabRecordBean,
     * every other argument is a fixed value.
     */
    private fun gotoGallery(activity: FragmentActivity, vidTemplate: VidTemplate, templateType: IGalleryService.TemplateType, requestsize: Int, from: String, secondTabRecordBean: SecondTabRecordBean?) {
        LoadingManager.dismissLoadingDialog()
        ModuleServiceMgr.getService(IGalleryService::class.java).openGalleryForTemplate(activity, null, null, null,
            requestsize, templateType, vidTemplate, 0, "", "", "", -1, null, from, true, secondTabRecordBean)
    }

    /**
     * Runs prepareTemplateData at once if the engine is loaded. Otherwise it shows loading and
     * polls flagEngineLoaded. The poll has no time limit, so the loading dialog stays until
     * syscLoadEngineSdk finishes or the subscription is disposed.
     */
    override fun openTemplateEditorFromBanner(activity: FragmentActivity?, templateCode: String, tcid: String, subtype: String, from: String) {

        if (activity == null || activity.isFinishing) {
            return
        }

        if (flagEngineLoaded) {
            prepareTemplateData(activity, templateCode, tcid, subtype, from)
            return
        }

        LoadingManager.showSimpleLoading(activity)
        // Poll until the engine SDK has finished loading
        mDisposable?.dispose()
        // interval emits on the io scheduler, and each tick is moved to the main thread, where the
        // flag is checked; the first tick comes after 100 ms. Once the flag is set, the
        // subscription disposes itself, dismisses loading and goes on to prepareTemplateData on
        // the main thread.
        mDisposable = Observable.interval(100L, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (flagEngineLoaded) {
                    mDisposable?.dispose()
                    LoadingManager.dismissLoadingDialog()
                    prepareTemplateData(activity, templateCode, tcid, subtype, from)
                }
            }, Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer())
    }

    /**
     * Loads the engine on the background executor and returns at once. flagEngineLoaded is set
     * only after all four init steps return, so pollers never see it true while a step is still
     * running. If any step throws, the flag stays unset and no timing is reported. The elapsed
     * time is sent as DEV_ENGINE_INIT_COST_TIME: a start at 1000 and an end at 1850 send
     * templateInitCostTime "850".
     */
    override fun syscLoadEngineSdk() {
        TaskExecutors.getBackgroundExecutor().execute {
            val currentTimeMillis = System.currentTimeMillis()
            initSo()
            basicSdkInit()
            vvcSdkinit()
            localPreSdkinit()
            // The flag is set before the timing event is sent, so pollers may go on while the
            // event is still being sent.
            flagEngineLoaded = true

            val stamp = System.currentTimeMillis() - currentTimeMillis
            val hashMap = HashMap<String, String>(1)
            hashMap.put("templateInitCostTime", "$stamp")
            UserBehaviorServiceHolder.getUserBehaviorService().onKVEvent(AppContextHolder.getContext(), "DEV_ENGINE_INIT_COST_TIME", hashMap)
        }
    }

    /**
     * Initialises the composite SDK with the app context. It is the last step before
     * flagEngineLoaded is set.
     */
    private fun localPreSdkinit() {
        CompositeSdkClient.init(AppContextHolder.getContext())
    }

    /**
     * Configures the VVC SDK with a composite callback and the crop level. It then initialises the
     * model, segmentation, face, head, cloth and smart-trim clients and installs the template
     * assets. The callback blocks its calling thread on a latch until the clip is ready, then
     * reports the model through iUploadListener.
     */
    private fun vvcSdkinit() {
        val instance = XySDKClient.getInstance()
        val context: Context = AppContextHolder.getContext()
        val config = XySDKClient.InitConfig()
        // For a null model the callback returns without calling the listener at all, and
        // LBMNotifyMgr is not retained.
        config.compositeListener = IVVCComposite { model, iUploadListener ->
            if (model == null) {
                return@IVVCComposite
            }
            // retain is paired with the release in finally around the whole callback, including
            // the wait, so the release still runs when the export or the await throws.
            LBMNotifyMgr.retain()
            try {
                // This latch holds the composite callback until the export reports back. Every
                // path below must count it down exactly once. Only onFailure and onSuccess do so
                // on the export path, so an export that never calls either leaves the await
                // waiting forever.
                val latch = CountDownLatch(1)
                // Only models with isClipOrPip set and a mediaMissionModel can be re-exported.
                // Every other model is passed on unchanged after an immediate countDown.
                if (model.isClipOrPip) {
                    model.mediaMissionModel?.let { mediaMissionModel ->
                        val template: VidTemplate? = if (!TextUtils.isEmpty(model.templateCode)) {
                            val service = ModuleServiceMgr.getService(ITemplateService2::class.java)
                            // templateCode is parsed as hex into a Long and looked up by ttid; an
                            // empty code skips the lookup and yields null.
                            val number: Long = TemplateServiceUtils.hexToLong(model.templateCode)
                            service.getVidTemplateByTtidLong(number)
                        } else {
                            null
                        }

                        // The export runs only when the template is found and the model's
                        // templateInfo has a non-empty rule; otherwise the original file path is
                        // kept.
                        if (template != null && model.templateInfo != null && !TextUtils.isEmpty(model.templateInfo.rule)) {
                            // The export uses the looked-up template's language, rule and download
                            // URL, plus the mission model's single file as its only source, and it
                            // ignores the cache on every call.
                            val taskConfig = ExportTask.ExportTaskConfig()
                            taskConfig.isProductType = true
                            taskConfig.type = 2L
                            taskConfig.lang = template.lang
                            taskConfig.templateRule = template.templateRule
                            taskConfig.fileUrl = template.downurl
                            taskConfig.countryCode = SimCardUtil.getCountryOrDefault(AppContextHolder.getContext())
                            taskConfig.templateCode = model.templateCode
                            taskConfig.srcList = Arrays.asList(mediaMissionModel.filePath)
                            taskConfig.showLog = true
                            taskConfig.ignoreCache = true

                            val exportTask = ExportTask(taskConfig)
                            exportTask.listener = object : ExportTask.ExportTaskListener {
                                override fun onProgress(progress: Int, taskId: String, businessId: String) {

                                }

                                override fun onProjectReady(result: ICompositeProject) {

                                }

                                // On failure the original file path is kept, so the composite
                                // still goes ahead with the unprocessed media.
                                override fun onFailure(state: CompositeState, msg: String, code: Int) {
                                    model.path = mediaMissionModel.filePath
                                    model.mediaMissionModel = mediaMissionModel
                                    latch.countDown()
                                }

                                // On success both the model and the mission model point to the
                                // exported video path, so later reads of either one agree.
                                override fun onSuccess(videoData: VideoData) {
                                    model.path = videoData.path
                                    mediaMissionModel.filePath = videoData.path
                                    model.mediaMissionModel = mediaMissionModel
                                    latch.countDown()
                                }

                            }
                            // start returns without waiting for the export; the latch below holds
                            // the callback thread until a listener method runs.
                            exportTask.start(2500, 20, System.currentTimeMillis())
                        } else {
                            model.path = mediaMissionModel.filePath
                            model.mediaMissionModel = mediaMissionModel
                            latch.countDown()
                        }
                    } ?: run {
                        latch.countDown()
                    }
                } else {
                    latch.countDown()
                }
                try {
                    // Once the latch opens, the listener gets onSuccess after both an export
                    // success and an export failure, because a failure falls back to the original
                    // path. Only an interrupted wait reports onFailure.
                    latch.await()
                    iUploadListener.onSuccess(model)
                } catch (e: InterruptedException) {
                    iUploadListener.onFailure(e)
                    e.printStackTrace()
                }

            } finally {
                LBMNotifyMgr.release()
            }
        }
        // getCropLevel is evaluated once here, so later changes to the remote config or the editor
        // ttid do not reach this config.
        config.cropLevel = getCropLevel()
        instance.init(context, config)

        // These six clients are initialised with the Application rather than the context above,
        // and each runs after the VVC SDK init.
        QEModelClient.init(AppContextHolder.application)
        QESegmentClient.init(AppContextHolder.application)
        QEFaceClient.init(AppContextHolder.application)
        QESegHeadClient.init(AppContextHolder.application)
        QESegClothClient.init(AppContextHolder.application)
        QESmartClient.init(AppContextHolder.application)

        // Both install callbacks are empty, so a failed template asset install is not reported and
        // does not stop flagEngineLoaded from being set.
        XytManager.init(AppContextHolder.application, true)
        XytManager.installAsset(EngineAssets.TEMPLATE_ASSETS, object : XytInstallListener {
            override fun onFailed(errorCode: Int, errorMsg: String) {

            }

            override fun onSuccess() {

            }
        })
    }

    @Synchronized
    private fun initQStreamAssets(assetManager: AssetManager) {
        if (this.s_QStreamAssetsInited) {
            return
        }
        QStreamAssets.mAssetManager = assetManager
        try {
            QStreamAssets.native_Init("assets_android://", assetManager)
            s_QStreamAssetsInited = true
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

    /**
     * Read and written only inside the synchronized initQStreamAssets; Kotlin lets a property be
     * declared after the function that uses it.
     */
    private var s_QStreamAssetsInited = false


    /**
     * Loads the native libraries, applies the native engine setup, then registers the
     * application's assets. It is the first step of syscLoadEngineSdk.
     */
    private fun initSo() {
        SoLibraryLoader.load(AppContextHolder.getContext())
        NativeEngineConfig.setup(23)
        val assetManager: AssetManager = AppContextHolder.application.applicationContext.assets
        initQStreamAssets(assetManager)
    }

    /**
     * Fetches the template on Dispatchers.Default inside the activity's lifecycle scope, so the
     * work is cancelled when the activity is destroyed. It then opens the template wheel on the
     * main thread with the fetched template first. With a null activity no coroutine is launched,
     * so nothing is fetched or opened.
     */
    private fun prepareTemplateData(activity: FragmentActivity?, templateCode: String, tcid: String, subtype: String, from: String) {
        logD("getTem", TAG)
        LoadingManager.showSimpleLoading(activity, "", false)

        val service = ModuleServiceMgr.getService(ITemplateService2::class.java)
        activity?.lifecycleScope?.launch(Dispatchers.Default) {
            val endlessList = LinkedList<VidTemplate>()
            // service!! throws if no template service is registered. A lookup error yields null,
            // and the list then stays empty.
            val template = getVidTemplateAsync(service!!, templateCode, tcid, subtype)

            // The ad globals are written from the background dispatcher; templateId is null when
            // the lookup failed.
            AdConstants2.templateId = template?.ttid
            AdConstants2.categoryId = ""
            AdConstants2.traceId = template?.traceId ?: ""
            AdConstants2.from = from

            if (template != null) {
                endlessList.add(template)
            }

            // Deeplink and notification entries also load the related templates
            if (from == "deeplink" || from == "notification") {
                // async followed straight by await gives no parallelism; it behaves like a direct
                // call of the list fetch.
                val vidTemplateList = async {
                    getVidTemplateListAsync(templateCode)
                }.await()
                endlessList.addAll(vidTemplateList)
                // The shared templates are set here and set again in startTemplateWheel with the
                // same contents.
                TemplateWheelPresenterImpl.setSharedTemplates(endlessList.toList())
                withContext(Dispatchers.Main) {
                    AppEventBus.getInstance().post(EventPlaceholder())
                }
            }

            withContext(Dispatchers.Main) {
                LoadingManager.dismissLoadingDialog()
                // Position 0 shows the fetched template first, and an empty list still starts the
                // wheel. needRequest is true only for the banner sources, so deeplink and
                // notification use the list fetched above.
                startTemplateWheel(activity, endlessList, 0, "", "", from, needRequest(from), null, null)
            }
        }
    }

    /**
     * True only for exactly "topBanner", "startup_banner" or "banner". The comparison is
     * case-sensitive, so "Banner" gives false.
     */
    internal fun needRequest(from: String): Boolean {
        return from == "topBanner" || from == "startup_banner" || from == "banner"
    }


    override fun getEngineLoadState(): Boolean {
        return flagEngineLoaded
    }

    /**
     * Setting the flag to true skips the banner wait even if syscLoadEngineSdk has not run.
     */
    override fun setEngineLoadState(flag: Boolean) {
        flagEngineLoaded = flag
    }

    /**
     * Stores the list in TemplateWheelPresenterImpl's pending slot, not in the shared slot that
     * startTemplateWheel fills.
     */
    override fun setTemplateWheelLoadData(vidTemplateList: List<VidTemplate>) {
        TemplateWheelPresenterImpl.setPendingTemplates(vidTemplateList)
    }

    /**
     * Hands the list to TemplateWheelActivity through TemplateWheelPresenterImpl's shared slot
     * rather than as an intent extra. toList makes a copy, so later changes to the caller's list
     * do not reach the wheel, and a null list is passed on as null. The start position, source and
     * tab fields travel in the intent.
     */
    override fun startTemplateWheel(
        activity: Activity?,
        list: List<VidTemplate>?,
        position: Int,
        categoryId: String?,
        categoryName: String?,
        from: String?,
        needRequest: Boolean,
        subTab_tagid: String?,
        subTab_name: String?
    ) {
        if (activity == null || activity.isFinishing) {
            return
        }
        val intent = Intent(activity, TemplateWheelActivity::class.java)
        TemplateWheelPresenterImpl.setSharedTemplates(list?.toList())
        intent.putExtra("ARG_POSITION", position)
        intent.putExtra("ARG_TAG_CATEGORY_ID", categoryId)
        intent.putExtra("ARG_TAG_CATEGORY_TITLE", categoryName)
        intent.putExtra("ARG_TAG_FROM", from)
        intent.putExtra("ARG_TAG_SUBTAB_TAGID", subTab_tagid)
        intent.putExtra("ARG_TAG_SUBTAB_NAME", subTab_name)
        // template_from_pos repeats the position under the key that the other launchers use for
        // the source position.
        intent.putExtra("template_from_pos", position)
        intent.putExtra("ARG_NEED_REQUEST_NEXT_PAGE", needRequest)
        activity.startActivity(intent)
    }

    fun onCreate() {

    }

    fun onStop() {

    }

    /**
     * Empty, so releasing the service leaves the loaded engine, the poll subscription and lastOpen
     * as they are.
     */
    override fun onRelease() {

    }

    /**
     * Shows the export resolution chooser for a live activity, passing resolutionWatchAdMap to
     * ExportHdDialog unchanged.
     */
    fun showHDExpDialog(
        activity: FragmentActivity?,
        unlockType: Int,
        callback: OnExpItemClickCB?,
        resolutionWatchAdMap: Map<Int, Boolean>?
    ) {
        if (activity == null || activity.isFinishing) {
            return
        }
        ExportHdDialog.showExportChooser(activity, unlockType, callback, resolutionWatchAdMap)
    }

    /**
     * Shows the unlock dialog for a live activity; ExportHdDialog takes the two types before the
     * activity.
     */
    fun showHdExportUnlockDlg(activity: FragmentActivity?, unLockType: Int, resolutionType: Int, callback: OnExpItemClickCB?) {
        if (activity == null || activity.isFinishing) {
            return
        }
        ExportHdDialog.showUnlockDialog(unLockType, resolutionType, activity, callback)
    }

    /**
     * Shows the popup centred over contentView and registers it as an observer of the activity
     * lifecycle. Dismissing the popup also dismisses the given dialog and removes the observer, so
     * each show adds one observer and each dismiss removes it. An exposure event with the dialog
     * id and the template ttid is sent as soon as the popup is shown.
     */
    override fun showRecommendPopupWindow(
        activity: FragmentActivity,
        contentView: View,
        dialogId: Int,
        title: String,
        desc: String,
        template: VidTemplate,
        dialogInterface: DialogInterface
    ) {
        if (activity.isFinishing) {
            return
        }
        val window = RecommendPopupWindow(activity, dialogId)
        window.showTemplate(title, desc, template)
        window.setOnDismissListener {
            dialogInterface.dismiss()
            activity.lifecycle.removeObserver(window)
        }
        window.showAtLocation(contentView, Gravity.CENTER, 0, 0)
        activity.lifecycle.addObserver(window)

        val map = HashMap<String, String>()
        map["Pop_up_id"] = "$dialogId"
        map["Pop_template_id"] = template.ttid
        UserBehaviorServiceHolder.getUserBehaviorService().onKVEvent(
            activity, "Tem_Pop_Exposure", map
        )
    }

    /**
     * Looks up a template through the callback API; yields null on error.
     */
    suspend fun getVidTemplateAsync(templateService: ITemplateService2, templateCode: String, tcid: String, subtype: String): VidTemplate? {
        // Each callback resumes the continuation once: with the template on success and with null
        // on error. onFinish adds nothing.
        return suspendCancellableCoroutine { continuation ->
            templateService.getVidTemplateAsync(false, templateCode, tcid, subtype,
                object : RetrofitCallback<VidTemplate>() {
                    override fun onSuccess(vidTemplate: VidTemplate?) {
                        continuation.resume(vidTemplate)
                    }

                    override fun onFinish() {
                        super.onFinish()
                    }

                    override fun onError(errorCode: Int, errorMessage: String) {
                        super.onError(errorCode, errorMessage)
                        Logger.error(TAG, "[openTemplateEditorFromBanner] onError $errorMessage")
                        continuation.resume(null)
                    }
                }
            )
        }
    }

    /**
     * Fetches templates related to templateCode for the deeplink scene and maps each entry through
     * TemplateProxy.toVidTemplate. A page size of 0 from AdSettings skips the request. Any
     * exception while building or sending the request is printed and leads to an empty list, as
     * does a null or empty data list. For example, pageSize 6 with 4 returned entries gives 4
     * templates.
     */
    suspend fun getVidTemplateListAsync(templateCode: String): List<VidTemplate> {
        val endlessList: MutableList<VidTemplate> = ArrayList()
        val pageSize = AdSettings.deeplinkTemplatePageSize
        if (pageSize == 0) return emptyList()
        var response: TemplateProxy.SpecificTemplateGroupResponseExt? = null
        try {
            val apiService =
                HttpCoreFacade.createService(TemplateProxy.TemplateApi::class.java, "/api/rest/tc/getRelationTemplatePost")
            val jsonRequest = JsonBodyBuilder.buildJsonRequestWithMeta(
                "/api/rest/tc/getRelationTemplatePost",
                generateContent("322_deeplink_1", "deeplink", pageSize, templateCode),
                null
            )
            response = apiService.postRelationTemplate(jsonRequest)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        response?.dataList?.takeIf { it.isNotEmpty() }?.let { dataList ->
            val vidTemplate = dataList.map { data: TemplateProxy.SpecificTemplateGroupResponseExt.Data ->
                TemplateProxy.toVidTemplate(data)
            }
            endlessList.addAll(vidTemplate)
        }
        return endlessList
    }
}
