package com.selterel.garvotia.module.tool.editor.misc.ui

import android.os.SystemClock
import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.lifecycleScope
import com.dordeno.engine.component.vvc.vvcsdk.model.type.VVCSdkType
import com.dordeno.vivashow.ad.AdSceneReporter
import com.dordeno.vivashow.ad.HdExportAd
import com.dordeno.vivashow.ad.WatermarkAdHelperImpl
import com.dordeno.vivashow.base.BaseFragment
import com.dordeno.vivashow.config.AdSettings
import com.dordeno.vivashow.lib.ad.AdItem
import com.dordeno.vivashow.lib.ad.AdLifecycleCallback
import com.dordeno.vivashow.router.ModuleServiceMgr
import com.lorlavia.mobile.tools.service.engine.ExportType
import com.lorlavia.mobile.tools.service.template.VidTemplate
import com.selterel.garvotia.module.service.ICropModuleService
import com.selterel.garvotia.module.tool.editor.databinding.ModuleToolEditorVvcFragmentBinding
import com.selterel.garvotia.module.tool.editor.misc.dialog.ConfirmDialogListener
import com.selterel.garvotia.module.tool.editor.misc.manager.HighResolutionHelper
import com.selterel.garvotia.module.tool.editor.misc.manager.PhotoPanelLauncher
import com.selterel.garvotia.module.tool.editor.misc.panel.AdjustItem
import com.selterel.garvotia.module.tool.editor.misc.panel.AdjustPhotoPanel
import com.selterel.garvotia.module.tool.editor.misc.panel.PhotoPanel
import com.selterel.garvotia.module.tool.editor.misc.panel.UpdateVVCSourceItem
import com.dordeno.engine.component.vvc.vvcsdk.api.IVVCExport
import com.dordeno.engine.component.vvc.vvcsdk.api.IVVCProject
import exportutil.ExportTypeUtils
import files.FileConfig
import files.FileNameUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import storage.StoragePath
import watermark.WatermarkIdlWrapper

class TemplateVVCEditorFragment : BaseFragment<ModuleToolEditorVvcFragmentBinding>() {

    private var clickCropPosition: Int? = null

    private var cropImageSourcePath: String? = null

    private val operation = HashSet<String>()

    private var templateCategoryId: String? = null

    private var templateCategoryName: String? = null

    private var isFirstDefault = false

    private var llResolution: LinearLayout? = null

    var vidTemplate: VidTemplate? = null

    var vvcProjectManager: IVVCProject? = null

    private lateinit var vvcExportApi: IVVCExport

    private val updateVVCSourceItemMap: MutableMap<Int, UpdateVVCSourceItem> = mutableMapOf()

    private var curUpdateVVCSourceItem: UpdateVVCSourceItem? = null

    var isExportingVideo: Boolean = false

    private var exportCancelDuration = 0L

    private var startExportTime = 0L

    private var exportResolution = 0

    private lateinit var hdExportHelper: HdExportAd

    private val watermarkHelper by lazy {
        WatermarkAdHelperImpl.getInstance()
    }

    companion object

    private fun showPhotoOptionPopWindow(
        photoPanel: PhotoPanel,
        position: Int,
        view: View,
        oldImagePath: String
    ) {
        PhotoPanelLauncher.trackTemplateEdit(requireContext(),vidTemplate,templateCategoryId,templateCategoryName);

        PhotoPanelLauncher.showPopupWindow(requireContext(),photoPanel,position,view,requireView(),object :ConfirmDialogListener{
            override fun onAdjustClick() {
                binding.editBar.visibility = View.GONE
                binding.adjustBar.visibility = View.VISIBLE
                // The resolution row is hidden only if it is currently showing.
                if (llResolution != null && llResolution!!.visibility == View.VISIBLE) {
                    llResolution?.visibility = View.GONE
                }
                binding.bottomBar.visibility = View.GONE
                // The watermark state is captured before the panel opens so the dismiss listener
                // can restore it.
                val lastWatermarkStatus = getLastWatermarkStatus()
                val adjustPhotoPanel = AdjustPhotoPanel()
                if (!adjustPhotoPanel.isShowing) {
                    // Dismissing restores the edit layout and resumes playback. The resolution row
                    // returns only while hdExportHelper is open. Pending source edits are dropped
                    // without being reverted.
                    adjustPhotoPanel.setDismissListener {
                        binding.adjustOverlay.visibility = View.GONE
                        vvcProjectManager?.vvcPlayerAPI?.play()
                        afterAdjustShowWatermark(
                            lastWatermarkStatus
                        )
                        binding.editBar.visibility = View.VISIBLE
                        binding.adjustBar.visibility = View.GONE
                        if (hdExportHelper.isOpen()) {
                            llResolution?.visibility = View.VISIBLE
                        }
                        binding.bottomBar.visibility = View.VISIBLE
                        updateVVCSourceItemMap.clear()
                        setAdjustOperated(false)
                        isFirstDefault = false
                    }
                    // Reset moves every touched source from its current position info back to its
                    // original, then forgets all edits.
                    adjustPhotoPanel.setResetCallback {
                        updateVVCSourceItemMap.values.forEach {
                            vvcProjectManager?.vvcSourceOperateAPI?.updateSourcePosInfoByTime(
                                it.vvcSourceModel,
                                it.curVVCPosInfo,
                                it.originVVCPosInfo
                            )
                        }
                        updateVVCSourceItemMap.clear()
                        curUpdateVVCSourceItem = null
                    }
                    adjustPhotoPanel.show(binding.flAdjustPanel);
                    // A panel already in edit mode keeps its items, so only the first preview is
                    // reselected.
                    if (adjustPhotoPanel.isEdit) {
                        adjustPhotoPanel.clickFirstPreviewWhenReady()
                        isFirstDefault = true
                        return
                    }
                    vvcProjectManager?.vvcSourceOperateAPI?.originListData?.let { originListData ->
                        val adjustPhotoData = originListData
                            .filter {
                                // only clip and PIP sources are adjustable
                                it.sourceType == VVCSdkType.VVCSourceType.CLIP || it.sourceType == VVCSdkType.VVCSourceType.PIP
                            }
                            .mapIndexed { index, item ->
                                item?.run {
                                    AdjustItem(index, path)
                                }
                            }
                            .toMutableList()
                        // adjust item 设置调整操作
                        setAdjustPanel(adjustPhotoData, adjustPhotoPanel)
                        adjustPhotoPanel.clickFirstPreviewWhenReady()
                        adjustPhotoPanel.isEdit = true
                        isFirstDefault = true
                    }
                }

            }

            override fun onReplaceClick() {
                operation.add("picture")
                gotoGallery(photoPanel)
                recordAlbumPageEnter()
            }

            override fun onCropClick() {
                // The tapped position and the old path are kept for when the crop result comes
                // back with request code 1002.
                clickCropPosition = position
                cropImageSourcePath = oldImagePath
                val cropModuleService = ModuleServiceMgr.getService(ICropModuleService::class.java)
                cropModuleService?.actionStartCropActivityForResult(
                    requireActivity(),
                    oldImagePath,
                    "edit",
                    vidTemplate,
                    templateCategoryId,
                    templateCategoryName,
                    1002
                )
            }

        },hasAiEffect(),false)

    }

    internal fun toExportVideo() {
        if (interstitialAdHelper.isReady(0)) {
            AdSceneReporter.trackScene("video_make")
            val result = interstitialAdHelper.show(
                requireActivity(),
                object : AdLifecycleCallback {
                    override fun onAdClosed(adItem: AdItem?) {
                        onExportAdEnd()
                    }

                    override fun onAdFailedToShow(errorCode: Int) {
                        onExportAdEnd()
                    }
                })
            // When show reports failure, neither ad callback is counted on, so the export is
            // started here instead.
            if (!result) {
                onExportAdEnd()
            }
        } else {
            onExportAdEnd()
        }
        // This runs on every branch, right after the ad request and before the export itself has
        // run.
        reportAdTriggerEvent()
    }

    private fun updateItemSelectState(
        adjust: AdjustPhotoPanel,
        adjustItem: AdjustItem
    ) {
        val items = adjust.adjustItems2
        // With no item selected, index 0 is cleared instead. The adjustItem must be one of
        // adjust.adjustItems2.
        var oldSelect = items.indexOfFirst {
            it.isSelected
        }
        if (oldSelect < 0) {
            oldSelect = 0
        }
        val newSelect = items.indexOf(adjustItem)
        items[oldSelect].isSelected = false
        items[newSelect].isSelected = true
        adjust.refreshItem(oldSelect)
        adjust.refreshItem(newSelect)
    }

    internal fun vvcPlay() {
        lifecycleScope.launch(Dispatchers.e()) {
            vvcProjectManager?.vvcPlayerAPI?.setVolume(100)
            vvcProjectManager?.vvcPlayerAPI?.play()
        }
    }

    private fun vvcVideoExport(expHDType: Int) {
        lifecycleScope.launch(Dispatchers.e()) {
            exportCancelDuration = 0L
            // elapsedRealtime is monotonic, so the stored start time is not moved by changes to
            // the wall clock.
            startExportTime = SystemClock.elapsedRealtime()
            vvcProjectManager?.vvcPlayerAPI?.releasePlayerStream(true)
            // The seek is stopped on another dispatcher. isExportingVideo is set before awaiting
            // it, so the flag is already true while the seek stops.
            val deferred = async(Dispatchers.a()) {
                stopVVCVideoSeek()
                isSeekProgressChange = false
            }
            isExportingVideo = true
            deferred.await()
            operation.add("export")
            showExportView()
            reportVideoExport()
            // Each operation is followed by a comma, e.g. {"picture", "export"} gives
            // "picture,export,". HashSet order is not fixed, and repeats appear once.
            val builder = StringBuilder()
            for (s in operation) {
                builder.append(s).append(",")
            }
            reportEditorOperator(builder.toString())
            // 导出
            val startExportTime = System.currentTimeMillis()
            reportVvcExport("exportVideo")
            val targetPathName = FileConfig.EXPORT_NAME_PREFIX +
                    "_vvc" + ExportTypeUtils.getNameSuffix(ExportType.normal)
            val destinationPath = FileNameUtils.getFreeFileName(
                StoragePath.getExportDir(),
                targetPathName,
                ".mp4",
                0
            )
            setCanExport(false)
            vvcExportApi.run {
                setResolution(expHDType)
                    .setFps(15)
                    .setExportPath(destinationPath)
                    .setWatermarkIdlWrapper(
                        when {
                            watermarkHelper.isRewardAdRemoveFlag -> {
                                WatermarkIdlWrapper(0L)
                            }
                            watermarkHelper.isReady() -> {
                                null
                            }
                            else -> {
                                WatermarkIdlWrapper(0L)
                            }
                        }
                    )
                    .export(
                        vvcVideoExportCallback(
                            expHDType,
                            startExportTime
                        )
                    )
            }
            // The saved value is exportResolution, which this method never sets. It is saved only
            // when high resolution is enabled, without waiting for the export callback.
            if(AdSettings.isHighResolutionEnabled()){
                HighResolutionHelper.saveLastResolution(exportResolution)
            }
        }
    }
}
