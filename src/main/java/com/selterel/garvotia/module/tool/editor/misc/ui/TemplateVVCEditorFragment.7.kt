package com.selterel.garvotia.module.tool.editor.misc.ui

import android.view.View
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import appcontext.AppContextHolder
import com.dordeno.engine.component.vvc.vvcsdk.api.IVVCProject
import com.dordeno.vivashow.ad.HdExportAd
import com.dordeno.vivashow.base.BaseFragment
import com.dordeno.vivashow.config.ExportErrorConfig
import com.dordeno.vivashow.dialog.RewardDialogFragment
import com.dordeno.vivashow.lib.ad.AdItem
import com.dordeno.vivashow.lib.ad.AdLifecycleCallback
import com.dordeno.vivashow.utils.TopOnNativeAdMgr
import com.dordeno.vivashow.utils.UserBehaviorServiceHolder
import com.lorlavia.mobile.tools.service.template.VidTemplate
import com.selterel.mobile.engineapi.api.subtitle.`object`.FakeObject
import com.selterel.garvotia.module.tool.editor.databinding.ModuleToolEditorVvcFragmentBinding
import com.selterel.garvotia.module.tool.editor.misc.manager.HighResolutionHelper
import com.selterel.garvotia.module.tool.editor.misc.panel.Panel
import com.selterel.garvotia.module.tool.editor.misc.panel.UpdateVVCSourceItem
import com.selterel.garvotia.module.tool.editor.misc.widget.scale.ScaleAndRotateLayout
import com.brareza.vivashow.library.commonutils.ToastUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import loading.LoadingManager

/**
 * Template editing & export fragment based on VVC editing component.
 */
class TemplateVVCEditorFragment : BaseFragment<ModuleToolEditorVvcFragmentBinding>() {

    private fun setSarLayoutListener() {
        binding.sarLayout.setListener(object : ScaleAndRotateLayout.ScaleRotateListener {
            override fun onScale(dScale: Float, bFinish: Boolean) {
                // A non-positive factor would collapse or flip the source size, so it is ignored.
                if (dScale <= 0) {
                    return
                }
                // A factor of 1 changes nothing, so the engine update and the adjusted flag are
                // skipped.
                if (dScale == 1f) return
                // dScale is a per-event ratio, so the overall scale is the running product. Two
                // events of 1.1 give 1.21.
                lastScale *= dScale
                curUpdateVVCSourceItem?.run {
                    curVVCPosInfo.size.x *= dScale
                    curVVCPosInfo.size.y *= dScale
                    vvcProjectManager?.getVVCSourceOperateAPI()?.updateSourcePosInfoByTime(
                        vvcSourceModel,
                        originVVCPosInfo,
                        curVVCPosInfo
                    )
                }
                binding.sarLayout.updateTransform(
                    lastScale,
                    lastShiftX,
                    lastShiftY,
                    lastRotate.toInt()
                )

                // 记录需要更新的父层
                curUpdateVVCSourceItem?.run {
                    // Only the first item seen for a layer index is stored. Later gestures on the
                    // same index keep the stored entry.
                    if (!updateVVCSourceItemMap.containsKey(index)) {
                        updateVVCSourceItemMap[index] = this
                    }
                }
                hasAdjusted = true
                setAdjustOperated(true)
            }

            override fun onRotate(dAngle: Float, bFinish: Boolean) {
                if (dAngle == 0F) return
                // The engine angle is the negation of lastRotate. After the remainder below,
                // lastRotate stays within (-360, 360).
                lastRotate -= dAngle
                lastRotate %= 360F
                curUpdateVVCSourceItem?.run {
                    // Kotlin's % keeps the dividend's sign, so adding 360 first keeps the engine
                    // angle in [0, 360). For example, lastRotate -30 gives 390 % 360 = 30, and
                    // lastRotate 30 gives 330.
                    curVVCPosInfo.degree.z = -lastRotate + 360F
                    curVVCPosInfo.degree.z %= 360F
                    vvcProjectManager?.getVVCSourceOperateAPI()?.updateSourcePosInfoByTime(
                        vvcSourceModel,
                        originVVCPosInfo,
                        curVVCPosInfo
                    )
                }

                binding.sarLayout.updateTransform(
                    lastScale,
                    lastShiftX,
                    lastShiftY,
                    lastRotate.toInt()
                )

                // 记录需要更新的父层
                curUpdateVVCSourceItem?.run {
                    if (!updateVVCSourceItemMap.containsKey(index)) {
                        updateVVCSourceItemMap[index] = this
                    }
                }
                hasAdjusted = true
                setAdjustOperated(true)
            }

            override fun onMove(dx: Float, dy: Float, bFinish: Boolean) {
                if (dx == 0f && dy == 0f) return
                curUpdateVVCSourceItem?.run {
                    vvcProjectManager?.getStreamSize()?.let {
                        // Converts the view-pixel drag into stream pixels. For example, with a
                        // 1080-wide stream in a 540-wide container, dx 10 moves the center by 20.
                        curVVCPosInfo.center.x += it.width * dx / binding.playerContainer.width
                    }
                    vvcProjectManager?.getStreamSize()?.let {
                        curVVCPosInfo.center.y += it.height * dy / binding.playerContainer.height
                    }

                    // The overlay shift is kept as a fraction of the container size, while the
                    // engine center is kept in stream pixels.
                    lastShiftX += (dx / binding.playerContainer.width)
                    lastShiftY += (dy / binding.playerContainer.height)
                    vvcProjectManager?.getVVCSourceOperateAPI()?.updateSourcePosInfoByTime(
                        vvcSourceModel,
                        originVVCPosInfo,
                        curVVCPosInfo
                    )
                }

                binding.sarLayout.updateTransform(
                    lastScale,
                    lastShiftX,
                    lastShiftY,
                    lastRotate.toInt()
                )

                // 记录需要更新的父层
                curUpdateVVCSourceItem?.run {
                    if (!updateVVCSourceItemMap.containsKey(index)) {
                        updateVVCSourceItemMap[index] = this
                    }
                }

                hasAdjusted = true
                setAdjustOperated(true)
            }

            override fun onDown(fx: Float, fy: Float) {
            }

            override fun onFakeObjectSelected(selected: FakeObject?) {
            }
        })
    }

    private fun showAdDialog() {
        val rewardDialog = RewardDialogFragment.newInstanceByNewAd(
            "logo"
        )

        rewardDialog.setRewardClickListener {
            // This is set before the dialog is dismissed, so the dismiss listener does not resume
            // playback while the ad plays.
            isWatchAd = true
            lifecycleScope.launch { watchAdReward(this@TemplateVVCEditorFragment) }
            isResumePlaying = true
            needCheckAd = true
            activity?.let {
                lifecycleScope.launch(Dispatchers.Main) {
                    playAdReward(this@TemplateVVCEditorFragment, it)
                }
            }
        }

        // Playback resumes only when the user did not choose to watch. A type of 1 is reported as
        // "watch".
        rewardDialog.setRewardDismissListener { type ->
            if (!isWatchAd) vvcPlay()
            val map = HashMap<String, String>()
            // vidTemplate must be set before this dialog can be dismissed, or this line throws.
            map["ttid"] = vidTemplate!!.ttid.toString()
            map["source"] = "ads"
            map["button"] = if (type == 1) "watch" else "close"
            UserBehaviorServiceHolder.getUserBehaviorService()
                .onKVEvent(context, "Remove_Logo_Popup_Click_V1_1_4", map)
        }

        // With no fragment manager, the dialog is not shown at all.
        fragmentManager?.let { rewardDialog.show(it, "rewardWatermark") }
    }

    private fun showPanel(panel: Panel) {
        // Showing the same panel again does nothing. Otherwise the current panel is dismissed
        // first, so only one panel occupies the container.
        if (panel.isShowing) return
        dismissPanel()
        panel.show(binding.flPanelContainer)
    }

    fun showExpFailTip(errCode: Int) {
        // The error code is looked up as a string key in the remote config. When there is no
        // match, a generic message is used.
        val config = ExportErrorConfig.getRemoteValue().handleErrorConfig("" + errCode)
        if (config != null) {
            exportStateDialogFragment.setDialogWithConfig(config)
        } else {
            exportStateDialogFragment.setDialogMessage(0x110000, "")
        }

        fragmentManager?.let { exportStateDialogFragment.show(it, "localExportFailTip") }
    }

    private fun showExportView() {
        binding.layoutExport.exportContainer.visibility = View.VISIBLE
        binding.flPanelContainer.visibility = View.GONE
        binding.editorControls.visibility = View.GONE
        binding.layoutExport.lottieExportLoading.let { lottieView ->
            lottieView.playAnimation()
        }
        collectNativeAdFlow()
        TopOnNativeAdMgr.refreshAd("export_loading_native")
    }

    fun showHdExportAd(position: Int, isResolutionFlow: Boolean = false) {
        // Cancelling the loading dialog discards the current ad and preloads a new one for the
        // next attempt.
        val callback = {
            hdExportHelper.onDestroy()
            hdExportHelper.preload()
            ToastUtils.show(
                activity,
                AppContextHolder.getApp().getString(com.dordeno.vivashow.base.R.string.str_ad_load_cancel),
                Toast.LENGTH_LONG,
                ToastUtils.ToastType.FAILED
            )
        }

        // The two branches differ only in the "resolution" source passed to the loading dialog.
        if (!isResolutionFlow) {
            LoadingManager.showFromLoading(
                activity,
                false,
                placement = hdExportHelper.placement,
                dismissCallback = null,
                cancelCallback = { callback() }
            )
        } else {
            LoadingManager.showFromLoading(
                activity,
                false,
                from = "resolution",
                placement = hdExportHelper.placement,
                dismissCallback = null,
                cancelCallback = { callback() }
            )
        }

        hdExportHelper.setAdPosition(position)
        hdExportHelper.tryShowAd(activity,
            adShowCallback = HdExportAdListener(isResolutionFlow, this, position),
            adLifecycleCallback = object : AdLifecycleCallback {
                override fun onAdDismissed(adItem: AdItem) {
                    // Loading dialogs are closed on every ad dismissal, whether or not a reward
                    // was earned.
                    LoadingManager.dismissAllDialogs()
                    // hadHdReward is only set by the reward callback below. The resolution
                    // therefore changes only after a rewarded ad, and the flag is reset so a later
                    // dismissal does not apply it again.
                    if (hadHdReward) {
                        hadHdReward = false
                        setExportResolution(position)
                        if (isResolutionFlow) HighResolutionHelper.showResolutionResultDlg(
                            this@TemplateVVCEditorFragment,
                            resolutionCoverUrl,
                            position,
                            resolutionCallback
                        )
                    }
                }
            }) {
            hadHdReward = true
        }
    }

    private lateinit var hdExportHelper: HdExportAd
    private var isWatchAd: Boolean = false
    var isResumePlaying: Boolean = false
    private var hadHdReward: Boolean = false
    private var needCheckAd: Boolean = false

    private var lastScale = 1f
    private var lastShiftX = 0f
    private var lastShiftY = 0f
    private var lastRotate = 0f
    private var hasAdjusted = false
    /**
     * This map holds the gesture-adjusted items, keyed by layer index.
     */
    private val updateVVCSourceItemMap: MutableMap<Int, UpdateVVCSourceItem> = mutableMapOf()
    private var curUpdateVVCSourceItem: UpdateVVCSourceItem? = null

    var vvcProjectManager: IVVCProject? = null
    var vidTemplate: VidTemplate? = null
}
