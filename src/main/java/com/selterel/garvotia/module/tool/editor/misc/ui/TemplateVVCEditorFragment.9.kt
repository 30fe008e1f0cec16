package com.selterel.garvotia.module.tool.editor.misc.ui

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import appcontext.AppContextHolder
import com.anythink.basead.exoplayer.d.q
import com.dordeno.engine.component.vvc.vvcsdk.api.IVVCExport
import com.dordeno.engine.component.vvc.vvcsdk.api.IVVCProject
import com.dordeno.vivashow.ad.EditorBackAdManager
import com.dordeno.vivashow.ad.HdExportAd
import com.dordeno.vivashow.base.BaseApp
import com.dordeno.vivashow.base.BaseFragment
import com.dordeno.vivashow.config.CopyHashtagConfig
import com.dordeno.vivashow.dialog.BackAskAdDialog
import com.dordeno.vivashow.dialog.CommonDialog
import com.dordeno.vivashow.eventbus.ClosePreEditorPageEvent
import com.dordeno.vivashow.eventbus.EventBus
import com.dordeno.vivashow.lib.ad.AdConstants2
import com.dordeno.vivashow.router.ModuleServiceMgr
import com.dordeno.vivashow.utils.UserBehaviorServiceHolder
import com.lorlavia.mobile.tools.service.gallery.IGalleryService
import com.lorlavia.mobile.tools.service.template.SecondTabRecordBean
import com.lorlavia.mobile.tools.service.template.VidTemplate
import com.lorlavia.mobile.tools.service.template.addSecondTabParams
import com.lorlavia.mobile.tools.service.tool.editor.hdexport.OnExpItemClickCB
import com.selterel.library.widget.component.dialog.CloudExportStateDialogFragment
import com.selterel.garvotia.module.service.pay.IModulePayService
import com.selterel.garvotia.module.tool.editor.R
import com.selterel.garvotia.module.tool.editor.databinding.ModuleToolEditorVvcFragmentBinding
import com.brareza.vivashow.library.commonutils.ToastUtils
import org.greenrobot.eventbus.Subscribe
import project.ProjectManagerHolder
import template.TemplateReportHelper
import app.util.BuildFlags
import java.text.DecimalFormat

class TemplateVVCEditorFragment : BaseFragment<ModuleToolEditorVvcFragmentBinding>() {


    private var clickCropPosition: Int? = null
    private var medias: ArrayList<String>? = null
    private var defaultImageList: ArrayList<String>? = null
    private var copyHashtagConfig:CopyHashtagConfig ? = null
    var isExportingVideo = false
    private var hasCropped = false
    private var hasAdjusted = false

    private var exportCancelDuration:Long=0

    var localExportPath: String? = null

    private var needCheckAd = false

    /**
     * A second back press while the dialog is showing only dismisses it and does not build another
     * one.
     */
    fun back() {
        if (vidAlertDialog?.isShow == true) {
            vidAlertDialog?.dismiss()
            return
        }
        vidAlertDialog = BackAskAdDialog.BackAskBuilder().apply {
            cancelable = true
            hasTitle = true
            title = getString(R.string.str_tools_edit)
            message = getString(R.string.str_tools_back_remove_video)
            hasLeftButton = true
            rightButtonText = getString(R.string.str_tools_back_remove_cancel)
            rightButtonListener = CommonDialog.ButtonListener { }
            leftButtonText = getString(R.string.str_tools_back_remove_enter)
            leftButtonListener = CommonDialog.ButtonListener { onBackRemoveEnterClick(it) }
        }.build()
        vidAlertDialog?.setOnDissmissListener { }
        vidAlertDialog?.show(fragmentManager)
    }

    private var projectPath: String = ""
    var vidTemplate: VidTemplate? = null

    private val hdExportHelper = HdExportAd()
    private lateinit var vvcExportApi: IVVCExport
    var vvcProjectManager: IVVCProject? = null
    private var vidAlertDialog: CommonDialog? = null
    private var operaResult = ""

    private var needCheckSubResultOnResume = false

    var needGotoNextPageOnResume = false

    private var isNeedEnterPage = false

    private var isFirstOpen = false

    private var templateFromPos = 0

    private var secondTabRecordBean: SecondTabRecordBean? = null

    private var templateCategoryId: String? = null

    private var templateCategoryName: String? = null

    private var templateFrom: String? = null

    private val payService = ModuleServiceMgr.getService(IModulePayService::class.java)
    private var beforeGetProResolutionType = 0

    fun isPro(): Boolean {
        // With no pay service, the user is treated as not pro.
        return payService != null && payService.isPro()
    }


    var canExport = false

    private var exportResolutionCallback:OnExpItemClickCB?  = null

    fun onBackPressed() {
        // During an export, back cancels the export instead of asking to leave. operaResult is set
        // only on the leave path.
        if (isExportingVideo) {
            backCancelExport()
        } else {
            back()
            operaResult = "back"
        }
    }

    override fun returnPageName(): String {
        return "TemplateVVCEditorFragment"
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1001 is the request code that onChooseMedia passes to the gallery, so this branch takes
        // the gallery's reselected media list.
        if (1001 == requestCode && null != data) {
            medias = data.getStringArrayListExtra("medias")
            replaceAll(false, medias)
        } else if (1002 == requestCode && data != null) {
            val path = data.getStringExtra("extra_output_crop_save_path")
            if (path.isNullOrEmpty()) {
                return
            }
            clickCropPosition?.apply {
                hasCropped = true
                // hasCropped is set before the bounds check, so a crop result counts in reports
                // even when the index no longer fits medias. A null medias gives size 0, which
                // rejects every index.
                if (this < 0 || this >= (medias?.size) ?: 0) return
                this@TemplateVVCEditorFragment.medias?.set(this, path)
                val list = ArrayList<String>()
                // Blank entries are dropped, so the list given to replaceAll can be shorter than
                // medias.
                medias?.let { list.addAll(it.filter { media -> media.isNotEmpty() }) }
                replaceAll(true, list)
            }
        } else if (resultCode == BuildFlags.RESULT_CODE_EXPORT_AD) {
            initLocalTemplateOnExportAd()
        }
    }

    @Subscribe
    fun onCloseEditorPage(closePreEditorPageEvent: ClosePreEditorPageEvent) {
        // Any close event ends this editor while it is attached to an activity.
        if (activity != null) {
            activity?.finish()
        }
        if (!isFirstOpen) {
            if (activity != null) {
                activity?.finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
        copyHashtagConfig = CopyHashtagConfig.getRemoteValue()
    }

    /**
     * The callback is dropped and the EventBus registration from onCreate is removed before the
     * project is destroyed and released from the shared holder.
     */
    override fun onDestroy() {
        exportResolutionCallback = null
        EventBus.getDefault().unregister(this)
        vvcProjectManager?.onDestroy()
        vvcProjectManager = null
        ProjectManagerHolder.Holder.instance.release()
        EditorBackAdManager.resetPendingAd()
        getWatermarkHelper().destroy()
        hdExportHelper.loadAd()
        getInterstitialAdHelper().destroy()
        val exportStateDialogFragment = getExportStateDialogFragment()
        // The dialog is dismissed only if it is still attached, because dismissing a detached
        // fragment is not allowed.
        if (exportStateDialogFragment != null) {
            if (exportStateDialogFragment.isAdded) {
                exportStateDialogFragment.dismiss()
            }
        }
        super.onDestroy()
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }


    override fun onResume() {
        super.onResume()
        // This flag wins over everything else in onResume. It is cleared before onExportSuccess so
        // a later resume cannot repeat it, and the early return skips the watermark, enter-page
        // and subscription checks for this resume.
        if (needGotoNextPageOnResume) {
            needGotoNextPageOnResume = false
            onExportSuccess()
            return
        }
        // needCheckAd stays set until the watermark is really removed, so every later resume
        // checks again.
        if (needCheckAd) {
            if (getWatermarkHelper().isWatermarkRemoved()) {
                needCheckAd = false
                getBinding().watermarkLayout.visibility = View.GONE
                getBinding().ivWatermark.visibility = View.GONE
                getBinding().ivRemoveWatermark.visibility = View.GONE
            }
        }
        if (isNeedEnterPage) {
            reportEnterEditorTemplatePage()
            isNeedEnterPage = false
        }
        // The flag is cleared whether or not the user became pro. Only a pro user gets back the
        // resolution picked before the purchase flow.
        if (needCheckSubResultOnResume) {
            if (isPro()) {
                setExportResolution(beforeGetProResolutionType)
                resolutionWatchAdRecordByPro()
            }
            needCheckSubResultOnResume = false
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        var intent: Intent? = null
        if (activity != null) {
            intent = activity?.getIntent()
        }
        val projectManagerHolder: ProjectManagerHolder = ProjectManagerHolder.Holder.instance
        // The page cannot work without the shared project, so the activity finishes and setup
        // stops here.
        if (projectManagerHolder.getProject() == null) {
            if (activity != null) {
                activity?.finish()
            }
            return
        }
        vvcProjectManager = projectManagerHolder.getProject()
        // A path that throws is treated like an empty one and ends the page below.
        projectPath = try {
            vvcProjectManager!!.getProjectPath() ?: ""
        } catch (e: Exception) {
            ""
        }
        // The export API is created before the empty-path check, so it is also initialised when
        // the page is about to finish.
        vvcExportApi = vvcProjectManager!!.createExportAPI()
        if (TextUtils.isEmpty(projectPath)) {
            ToastUtils.show(activity, "projectPath is empty!", 0)
            if (activity != null) {
                activity?.finish()
            }
            return
        }

        vidTemplate = intent?.getParcelableExtra(VidTemplate::class.java.name)
        defaultImageList = intent?.getStringArrayListExtra("ARG_DEFAULT_IMAGE_LIST")

        templateCategoryId = intent?.getStringExtra("template_category_id")
        templateCategoryName =
            intent?.getStringExtra("template_category_name")
        templateFrom = intent?.getStringExtra("template_from")
        // -1 means no position was passed; the report methods add "pos" only when it is 0 or more.
        templateFromPos = intent?.getIntExtra("template_from_pos", -1) ?: -1

        medias = intent?.getStringArrayListExtra("medias")

        secondTabRecordBean = intent?.getSerializableExtra(SecondTabRecordBean::class.java.name) as SecondTabRecordBean?

        getExportStateDialogFragment().setCloudOperatorListener(object : CloudExportStateDialogFragment.CloudOperatorListener {
            override fun onClose() {
                activity!!.finish()
            }

            override fun onRetry() {

            }

            override fun onChooseMedia() {
                val galleryService: IGalleryService = ModuleServiceMgr.getService(IGalleryService::class.java)
                galleryService.openVvcGalleryForResult(activity,
                    null,
                    defaultImageList,
                    if (medias == null) 0 else medias!!.size,
                    vidTemplate,
                    templateCategoryId,
                    templateCategoryName,
                    "edit_page",
                    templateFromPos,
                    1001,
                    templateFrom,
                    false,
                    secondTabRecordBean)
            }

            override fun onCancelled() {

            }
        })


        initView()
        initVvc()
    }


    /**
     * 水印点击事件上报
     * @param from 入口来源
     */
    fun onWatermarkClickListener(from: String) {
        val map: HashMap<String, String> = HashMap()
        // This throws if vidTemplate is null, so it may only be called after onViewCreated has
        // read the template.
        map["ttid"] = vidTemplate!!.ttid.toString()
        map["source"] = "ads"
        if (isExportingVideo) {
            ToastUtils.show(context, "Loading now, cannot remove Watermark", 0)
        } else {
            showAdDialog()
            UserBehaviorServiceHolder.getUserBehaviorService()
                .onKVEvent(context, "Remove_Logo_Popup_Show_V1_1_4", map)
        }
        // "from" is added after the popup event is sent, so only the close-click event carries it.
        // The close-click event is sent even during an export.
        map["from"] = from
        UserBehaviorServiceHolder.getUserBehaviorService().onKVEvent(context, "Remove_Logo_Close_Click_V1_1_4", map)
    }

    /**
     * 记录相册页进入
     */
    fun recordAlbumPageEnter() {
        vidTemplate?.apply {
            val map = hashMapOf<String?, String?>()
            // Falls back to title when titleFromTemplate is empty; reportExportResult uses the
            // same preference.
            map["template_name"] =
                if (TextUtils.isEmpty(titleFromTemplate)) title else titleFromTemplate
            map["template_id"] = ttid
            map["template_type"] = typeName
            map["template_subtype"] = subtype
            map["category_id"] = templateCategoryId
            map["category_name"] = templateCategoryName
            map["from"] = templateFrom

            if (templateFromPos >= 0) {
                map["pos"] = templateFromPos.toString()
            }

            UserBehaviorServiceHolder.getUserBehaviorService().onKVEvent(context, "Template_Album_Page_Enter_V1_0_0", map)

        }
    }

    /**
     * 清晰度按钮点击上报，记录该事件的清晰度属性值
     *
     * @param resolution
     */
    fun recordResolutionClick(resolution: String?) {
        getRecordHdParams().apply {
            put("resolution", resolution)
            UserBehaviorServiceHolder.getUserBehaviorService().onKVEvent(AppContextHolder.get(), "Export_Resolution_Click_V1_2_9", this)
        }
    }


    /**
     * 导出过程中失败
     *
     * @param reson      失败原因
     * @param expHDType 分辨率
     */
    fun reportExportFailResult(reson: String, expHDType: Int) {
        val params = hashMapOf<String?, String?>()
        params["resolution"] = getResolution(expHDType)
        params["error"] = reson

        params["template_type"] = "vvc_theme"
        if (templateFromPos >= 0) {
            params["pos"] = templateFromPos.toString();
        }

        // "from" is left out when empty rather than sent blank.
        if (!TextUtils.isEmpty(templateFrom)) {
            params["from"] = templateFrom.toString()
        }
        UserBehaviorServiceHolder.getUserBehaviorService().onKVEvent(context, "Template_Export_Fail_V1_0_0", params)
        TemplateReportHelper.reportAction("Template_Export_Fail_V1_0_0", vidTemplate?.ttid, templateCategoryId, vidTemplate?.traceId)

    }

    /**
     * 导出结果上报
     *
     * @param result
     */
    fun reportExportResult(result: String, expHDType: Int) {
        val params = hashMapOf<String?, String?>()

        params["resolution"] = getResolution(expHDType)
        params["result"] = result
        params["template_type"] = "vvc_theme"
        params["category_id"] = templateCategoryId
        params["category_name"] = templateCategoryName
        vidTemplate?.run {
            params["adjusted"] = if (this.isNeedCustomAdjust) "yes" else "no"
            params["cloud2funny"] = if (this.isCloud2Funny) "yes" else "no"
            // A missing traceId is sent as an empty string so the key is always present whenever a
            // template exists.
            params["traceId"] = this.traceId ?: ""
            params["template_id"] = ttid
            params["template_name"] = if (!TextUtils.isEmpty(titleFromTemplate)) titleFromTemplate else title
            params["template_subtype"] = subtype
            params["cache"] = this.isCurrentCacheData().toString()
        }

        if (templateFromPos >= 0) {
            params["pos"] = templateFromPos.toString();
        }

        if (!TextUtils.isEmpty(templateFrom)) {
            params["from"] = templateFrom.toString();
        }

        params["pushId"] = BaseApp.getAppTag();

        params["hasAdjusted"] = if (hasAdjusted) "yes" else "no";
        params["hasCropped"] = if (hasCropped) "yes" else "no"


        // The search keyword matters only for templates opened from search.
        if ("template_search" == templateFrom) {
            params["keyword"] = AdConstants2.keyWord
        }

        addSecondTabParams(params, secondTabRecordBean)

        if(result == "cancel") {
            if(exportCancelDuration>0) {
                // Milliseconds become seconds with at most two decimals: 1234 gives "1.23" and
                // 1500 gives "1.5". This is added only on a cancel with a positive duration.
                params["cancelCostTime"] = DecimalFormat("#.##").format(exportCancelDuration / 1000.0)
            }
        }

        UserBehaviorServiceHolder.getUserBehaviorService().onKVEvent(context, "Template_Export_Result_V1_0_0", params)
    }

    /**
     * 导出成功
     *
     * @param params
     */
    fun reportExportSuccessResult(params: HashMap<String?, String?>?) {
        UserBehaviorServiceHolder.getUserBehaviorService().onKVEvent(context, "Template_Export_Success_V1_0_0", params)
        TemplateReportHelper.reportAction("Template_Export_Success_V1_0_0", vidTemplate?.ttid, templateCategoryId, vidTemplate?.traceId)
    }

    /**
     * 音乐库操作结果上报
     */
    fun reportMusicOperator() {
        val map = q.a("result", "yes")
        UserBehaviorServiceHolder.getUserBehaviorService().onKVEvent(context, "Music_Library_Operation_Result_V1_0_0", map)
    }

    /**
     * vvc工程导出专用 上报
     * Vvc_Export_Professional_Event_V1_2_8
     */
    fun reportVvcExport(action: String) {
        val params = hashMapOf<String?, String?>()
        params["action"] = action
        if (vidTemplate != null) {
            params["template_id"] = vidTemplate?.getTtid()
        }
        UserBehaviorServiceHolder.getUserBehaviorService().onKVEvent(context, "Vvc_Export_Professional_Event_V1_2_8", params);

    }


    override fun afterInject() {

    }

    companion object
}
