package com.selterel.garvotia.module.tool.editor.misc.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.SystemClock
import android.view.View
import android.widget.Toast
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.anythink.nativead.api.ATNativeView
import com.dordeno.engine.component.vvc.vvcsdk.api.IVVCExport
import com.dordeno.engine.component.vvc.vvcsdk.api.IVVCProject
import com.dordeno.engine.component.vvc.vvcsdk.model.VeRange
import com.dordeno.engine.component.vvc.vvcsdk.model.type.VVCSdkType
import com.dordeno.vivashow.ad.InterstitialAd2
import com.dordeno.vivashow.ad.WatermarkAdHelperImpl
import com.dordeno.vivashow.base.BaseApp
import com.dordeno.vivashow.base.BaseFragment
import com.dordeno.vivashow.config.ImageProcessConfig
import com.dordeno.vivashow.lib.ad.AdConstants2
import com.dordeno.vivashow.router.ModuleServiceMgr
import com.dordeno.vivashow.utils.TopOnNativeAdMgr
import com.lorlavia.mobile.tools.service.gallery.IGalleryService
import com.lorlavia.mobile.tools.service.template.ITemplateService2
import com.lorlavia.mobile.tools.service.template.SecondTabRecordBean
import com.lorlavia.mobile.tools.service.template.TemplateServiceUtils
import com.lorlavia.mobile.tools.service.template.VidTemplate
import com.lorlavia.mobile.tools.service.template.addSecondTabParams
import com.lorlavia.mobile.tools.service.tool.gallery.GalleryOutParams
import com.selterel.library.widget.component.dialog.CloudExportStateDialogFragment
import com.selterel.garvotia.module.tool.editor.R
import com.selterel.garvotia.module.tool.editor.databinding.ModuleToolEditorVvcFragmentBinding
import com.selterel.garvotia.module.tool.editor.misc.manager.ExportQuitDialogHelper
import com.selterel.garvotia.module.tool.editor.misc.manager.ExportingBannerAdHelper
import com.selterel.garvotia.module.tool.editor.misc.manager.PhotoPanelListener
import com.selterel.garvotia.module.tool.editor.misc.manager.ResolutionCallback
import com.selterel.garvotia.module.tool.editor.misc.panel.Panel
import com.selterel.garvotia.module.tool.editor.misc.panel.PhotoPanel
import com.brareza.vivashow.library.commonutils.ToastUtils
import app.util.ClickGuard
import appcontext.AppContextHolder
import logging.Logger
import kotlinx.coroutines.launch
import java.util.ArrayList
import java.util.HashMap

class TemplateVVCEditorFragment : BaseFragment<ModuleToolEditorVvcFragmentBinding>() {
    //<editor-fold desc="VVC">

    val TAG = this::class.java.simpleName

    private lateinit var vvcExportApi: IVVCExport
    var vvcProjectManager: IVVCProject? = null
    var vidTemplate: VidTemplate? = null
    private val exportStateDialogFragment by lazy { newExportStateDialogFragment() }
    private val panelMap = hashMapOf<Int, Panel>()
    private val exportingBannerAdHelper by lazy { newExportingBannerAdHelper() }
    val watermarkHelper: WatermarkAdHelperImpl by lazy { WatermarkAdHelperImpl() }
    val interstitialAdHelper: InterstitialAd2 by lazy { InterstitialAd2() }
    private val resolutionCallback: ResolutionCallback by lazy { ResolutionCallback() }

    private var isNeedEnterPage = false

    private var startExportTime: Long = 0
    private var exportCancelDuration: Long = 0
    private var exportResolution = 0
    var isExportingVideo = false // 标记是否正在导出视频
    var isResumePlaying = false

    private var isFirstOpen = false
    private var isNativeCollected = false
    private var hasAdjusted = false
    private var hasCropped = false
    private var defaultImageList: ArrayList<String>? = null
    private var medias: ArrayList<String>? = null
    private var secondTabRecordBean: SecondTabRecordBean? = null
    private var templateCategoryId: String? = null
    private var templateCategoryName: String? = null
    private var templateFrom: String? = null
    private var templateFromPos = 0
    private var defMusicPath: String = ""
    var defMusicStart = -1
    var defMusicLength = 0

    private fun dismissPanel() {
        // Only panels that are currently showing are dismissed.
        panelMap.values.forEach {
            if (it.isShowing()) {
                it.dismiss()
            }
        }
    }

    private fun backCancelExport() {
        val dialog =
            ExportQuitDialogHelper.buildQuitDialog(requireContext(), object :
                PhotoPanelListener {
                override fun onPanelShown() {

                }

                // Confirming quit reports the cancel with the current resolution, stops the export
                // and closes the activity, in that order.
                override fun onPanelHidden() {
                    reportExportResult("cancel", exportResolution)
                    vvcExportApi.cancelExport()
                    requireActivity().finish()
                }
            }, vidTemplate)

        ExportQuitDialogHelper.reportQuitClick(requireContext(), vidTemplate)
        dialog.show(fragmentManager)

        //在这里导出时长计算
        val exportNow = SystemClock.elapsedRealtime()
        // Measured when the quit dialog opens, not when the user confirms. elapsedRealtime is
        // monotonic, so wall-clock changes do not skew it. For example, a start at 10 000 ms and a
        // dialog at 25 000 ms give 15 000 ms.
        exportCancelDuration = exportNow - startExportTime
    }

    private fun collectNativeAdFlow() {
        // Only one collector is ever launched per fragment instance.
        if (isNativeCollected) return
        isNativeCollected = true
        val nativeView = binding.nativeAdContainer.findViewById<ATNativeView>(R.id.topon_native)
        val contentView = binding.nativeAdContainer.findViewById<View>(R.id.topon_native_content)
            viewLifecycleOwner.lifecycleScope.launch {
                // The block restarts each time the view reaches STARTED and is cancelled when it
                // stops. The scope ends with the view lifecycle.
                repeatOnLifecycle(Lifecycle.State.STARTED) {
                    collectNativeAdFlowBlock(nativeView, contentView, this)
                }
            }
        }

    private fun copyClipboard(copyText: String) {
        val clipboard = requireActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("#Exampleapp", copyText))
        ToastUtils.showToast(
            activity,
            AppContextHolder.getContext().getString(R.string.str_waho_hashtag_copied_to_clipboard),
            Toast.LENGTH_SHORT,
            ToastUtils.ToastType.SUCCESS
        )
    }

    fun dismissExportView() {
        binding.exportingLayout.exportingContainer.visibility = View.GONE
        binding.editorLayout.visibility = View.VISIBLE
        binding.editorBar.visibility = View.VISIBLE
        // Hiding the overlay also marks the export-loading native ad as hidden.
        TopOnNativeAdMgr.markAdHidden("export_loading_native");
    }

    private fun getBGM() {
        if (vvcProjectManager != null) {
            val bgmList = vvcProjectManager?.vvcSourceOperateAPI?.allListData?.filter {
                it.sourceType == VVCSdkType.VVCSourceType.BGMMUSIC
            }
            if (!bgmList.isNullOrEmpty()) {
                // Only the first BGM source is used. Without a source range, defMusicStart and
                // defMusicLength keep their previous values, -1 and 0 initially.
                defMusicPath = bgmList[0].path
                val srcRange: VeRange? = bgmList[0].srcRange
                if (srcRange != null) {
                    defMusicStart = srcRange.getmPosition()
                    defMusicLength = srcRange.getmTimeLength()
                }
            }
        }
    }

    // Hides the visible watermark and returns which one was shown: 1 or 2, or 3 if none was visible
    private fun getLastWatermarkStatus(): Int {
        if (binding.watermarkView.visibility == View.VISIBLE) {
            binding.watermarkView.visibility = View.GONE
            return 1
        }
        // This branch is reached only when watermarkView was not visible. If both are visible,
        // this layout stays shown.
        if (binding.watermarkLayout.visibility == View.VISIBLE) {
            binding.watermarkLayout.visibility = View.GONE
            binding.watermarkLabel.visibility = View.GONE
            return 2
        }
        return 3
    }

    /**
     * Returns the panel cached for this position, or creates one with the no-argument constructor
     * of clazz, caches it and initializes it. clazz must be a Panel subclass. A cached panel of
     * another type yields null. If construction fails, null is returned and nothing is cached.
     */
    private fun <T> getPanel(position: Int, clazz: Class<T>): T? {
        return if (panelMap.containsKey(position)) {
            panelMap[position] as? T
        } else {
            try {
                (clazz.newInstance()).apply {
                    // The panel is cached before initPanel runs, so a later call for this position
                    // returns it without initializing it again.
                    panelMap[position] = this as Panel
                    initPanel(this)
                }
            } catch (e: InstantiationException) {
                Logger.error(TAG, "[getPanel] unable to init panel", e)
                null
            } catch (e: IllegalAccessException) {
                Logger.error(TAG, "[getPanel] class is inaccessible", e)
                null
            }
        }
    }

    /**
     * Sticker, title and filter fields are fixed to "0". All other values are copied from
     * getRecordParams and are null where that map has no entry.
     */
    private fun getRecordHdParams(): HashMap<String, String?> {
        val params: HashMap<String, String?> = getRecordParams(HashMap())
        return hashMapOf(
            "sticker_id" to "0",
            "sticker_name" to "0",
            "title_id" to "0",
            "title_name" to "0",
            "music_id" to params["music_id"],
            "music_name" to params["music_name"],
            "template_id" to params["template_id"],
            "template_name" to params["template_name"],
            "template_type" to params["template_type"],
            "magic_id" to params["magic_id"],
            "magic_name" to params["magic_name"],
            "beats_id" to params["beats_id"],
            "beats_name" to params["beats_name"],
            "cloud2funny" to params["cloud2funny"],
            "category_id" to params["category_id"],
            "category_name" to params["category_name"],
            "filter_id" to "0",
            "filter_name" to "0",
            "adjusted" to params["adjusted"],
            "traceId" to params["traceId"],
            "text_edited" to params["text_edited"]
        )
    }

    /**
     * Fills and returns the same map. Template fields are written only when vidTemplate is set.
     * hasAdjusted and hasCropped are always written.
     */
    private fun getRecordParams(params: HashMap<String, String?>): HashMap<String, String?> {
        vidTemplate?.let {
            params["template_id"] = it.ttid
            if (!it.titleFromTemplate.isNullOrEmpty()) {
                params["template_name"] = it.titleFromTemplate
            } else params["template_name"] = it.title
            params["category_id"] = templateCategoryId
            params["category_name"] = templateCategoryName
            params["template_type"] = it.typeName
            params["template_subtype"] = it.subtype
            params["text_edited"] = "none"
            // A missing traceId is recorded as an empty string.
            params["traceId"] = it.traceId ?: ""
            // A negative position leaves "pos" out.
            if (templateFromPos >= 0) params["pos"] = templateFromPos.toString()
            params["from"] = templateFrom

            params["cache"] = it.isCurrentCacheData.toString()
            params["pushId"] = BaseApp.getAppTag()
            if ("template_search" == templateFrom) params["keyword"] = AdConstants2.KEYWORD
        }
        params["hasAdjusted"] = if (hasAdjusted) "yes" else "no"
        params["hasCropped"] = if (hasCropped) "yes" else "no"
        params.addSecondTabParams(secondTabRecordBean)

        return params
    }

    /**
     * Maps 1 to "720" and 2 to "1080". Any other value, including 0, gives "480".
     */
    fun getResolution(expHDType: Int): String {
        var resolution = "480"
        when (expHDType) {
            1 -> resolution = "720"
            2 -> resolution = "1080"
        }
        return resolution
    }

    private fun getResolutionCoverUrl(): String {
        // showImg is preferred. Otherwise the icon URL is processed, and a missing icon is passed
        // as an empty string.
        return if (vidTemplate?.showImg.isNullOrEmpty()) {
            val icon: String = vidTemplate?.icon ?: ""
            ImageProcessConfig.processImageUrl(icon)
        } else {
            vidTemplate?.showImg ?: ""
        }
    }

    private fun gotoGallery(photoPanel: PhotoPanel) {
        if (isExportingVideo) return
        isResumePlaying = true
        // isResumePlaying is already set when a click within 1000 ms is rejected here; only the
        // gallery launch is skipped.
        if (ClickGuard.isFastClick(1000)) return
        isFirstOpen = false
        // Null or empty preview URLs are dropped, so the gallery gets only real selections. If
        // medias is null, the count passed is 0.
        val mediaList = photoPanel.previewUrls.filter {
            ! it.isNullOrEmpty()
        }
        val cnt = medias?.size ?: 0
        val param = GalleryOutParams(mediaList, true, false)
        ModuleServiceMgr.getService(IGalleryService::class.java).openVvcGalleryForResult(
            activity,
            param,
            defaultImageList,
            cnt,
            vidTemplate,
            templateCategoryId,
            templateCategoryName,
            "edit_page",
            templateFromPos,
            1001,
            templateFrom,
            false,
            secondTabRecordBean
        )

        // Set only after the gallery has been launched.
        isNeedEnterPage = true
    }

    /**
     * True if any clip or PiP source, or one of its sub models, has a hex template code that
     * resolves to a template known to the template service. Other source types and empty codes are
     * ignored.
     */
    private fun hasAiEffect(): Boolean {
        var list = vvcProjectManager?.vvcSourceOperateAPI?.allListData ?: arrayListOf()
        list.forEach {
            if (it.isClipOrPip) {
                var templateService = ModuleServiceMgr.getService(ITemplateService2::class.java)
                if (it.templateCode.isNotEmpty()) {
                    val ttid: Long = TemplateServiceUtils.hexToLong(it.templateCode)
                    var template = templateService.getVidTemplateByTtidLong(ttid)
                    if (template != null) return true
                }
                for (i in 0 until (it.subOriginModelList?.size ?: 0)) {
                    var tc = it.subOriginModelList[i].templateCode
                    if (!tc.isNullOrEmpty()) {
                        val ttid: Long = TemplateServiceUtils.hexToLong(tc)
                        var template = templateService.getVidTemplateByTtidLong(ttid)
                        if (template != null) return true
                    }
                }
            }
        }
        return false
    }

    companion object {
        @Suppress("NOTHING_TO_INLINE")
        private inline fun newExportStateDialogFragment(): CloudExportStateDialogFragment { // create exportStateDialogFragment
            return CloudExportStateDialogFragment()
        }

        @Suppress("NOTHING_TO_INLINE")
        private inline fun newExportingBannerAdHelper() = ExportingBannerAdHelper()


        /**
         * Returns a new dialog on each call, separate from the fragment's lazily created
         * exportStateDialogFragment.
         */
        fun createExportStateDialogFragment() = newExportStateDialogFragment()
    }

    //</editor-fold>
}
