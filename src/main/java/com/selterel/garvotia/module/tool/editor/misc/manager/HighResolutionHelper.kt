/*
 * Handles the choice of export resolution for templates. It stores the last chosen resolution as
 * an int code (0 for 480P, 1 for 720P, 2 for 1080P), shows it in a label, and drives the selection
 * dialog and a follow-up result dialog. A selection goes from showResolutionSelectDialog through
 * the resolution map to either onItemSelected or setResolution. For 720P or 1080P it then goes on
 * to showResolutionResultDlg. Analytics events are sent along the way, either through trackEvent
 * or through the behavior service directly.
 */
package com.selterel.garvotia.module.tool.editor.misc.manager

import android.content.Context
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import com.dordeno.vivashow.config.AdSettings
import com.dordeno.vivashow.utils.UserBehaviorServiceHolder
import com.selterel.garvotia.module.tool.editor.R
import com.selterel.garvotia.module.tool.editor.misc.dialog.HighResolutionLoadingResultDlg
import com.selterel.garvotia.module.tool.editor.misc.dialog.SelectResolutionDialog
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.util.PreferenceUtils

object HighResolutionHelper {

    /**
     * 应用上次保存的分辨率
     */
    fun applyLastResolution(context: Context, tvResolution: TextView?): Int {
        // 从存储中读取上次的分辨率，默认 720。
        val lastResolution = PreferenceUtils.getPreferences("sp_key_last_export_resolution_type")
            .getInt("sp_key_last_export_resolution_type", 1)

        // With a null label nothing is drawn, but the stored code is still returned; a code
        // outside 0 to 2 also leaves the label unchanged.
        tvResolution?.let {
            when (lastResolution) {
                0 -> {
                    it.text = "480P"
                    // 480P uses a different color resource than the two higher resolutions.
                    it.setTextColor(ContextCompat.getColor(context, R.color.color_9497A1))
                }
                1 -> {
                    it.text = "720P"
                    it.setTextColor(ContextCompat.getColor(context, R.color.color_FEC426))
                }
                2 -> {
                    it.text = "1080P"
                    it.setTextColor(ContextCompat.getColor(context, R.color.color_FEC426))
                }
            }
        }

        return lastResolution
    }

    fun trackQualityClick(fragment: Fragment) {
        trackEvent(fragment.requireContext(), "template_edit_quality_click")
    }

    private fun trackEvent(context: Context, event: String, kv: HashMap<String, String>? = null) {
        UserBehaviorServiceHolder.getUserBehaviorService()
            .onKVEvent(context, event, kv)
    }

    fun trackRewardLoadSuccess(fragment: Fragment, type: Int) {
        // Code 0 and any unknown code report an empty resolution string; for example, type 0 sends
        // resolution "".
        val resolution = when(type) {
            1 -> "720"
            2 -> "1080"
            else -> ""
        }
        trackEvent(fragment.requireContext(), "template_export_rewardload_success", hashMapOf(
            "resolution" to resolution
        ))
    }

    fun isRewardEnabled(): Boolean {
        return AdSettings.isCloudSwitchHighResolution()
    }

    fun saveLastResolution(type: Int) {
        PreferenceUtils.getPreferences("sp_key_last_export_resolution_type")
            .putInt("sp_key_last_export_resolution_type", type)
    }

    fun showResolutionResultDlg(
        fragment: Fragment,
        coverImgUrl: String,
        type: Int,
        callback: ResolutionCallback
    ) {
        val resolutionResultDlg = HighResolutionLoadingResultDlg.create(coverImgUrl, type)

        //点击
        resolutionResultDlg.onClickExport { callback.onDismiss() }

        // The dialog appears after a 100 ms delay, and only if the fragment is then at least
        // resumed; otherwise it is silently dropped. The launch is cancelled together with the
        // fragment's lifecycle scope.
        fragment.lifecycleScope.launch {
            delay(100)
            if (fragment.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                resolutionResultDlg.show(
                    fragment.childFragmentManager,
                    "HighResolutionLoadingResultDlg"
                )
            }
        }
    }

    /**
     * 展示分辨率选择弹框
     */
    fun showResolutionSelectDialog(
        fragment: Fragment,
        coverImgUrl: String,
        from: String,
        resolutionWatchAdMap: Map<Int, Boolean>,
        callback: ResolutionCallback
    ) {
        val dialog = SelectResolutionDialog.newInstance()
        // 处理选择结果
        dialog.setClickListener { str ->
            UserBehaviorServiceHolder.getUserBehaviorService().onKVEvent(fragment.context, "template_edit_qualitysize_click", hashMapOf(
                "resolution" to str
            ))
            // Any label other than the three known ones falls back to code 0.
            val resolutionType = when (str) {
                "480" -> 0
                "720" -> 1
                "1080" -> 2
                else -> 0
            }

            // A missing map entry counts as false. For example, "1080" with the map {2 to true}
            // calls setResolution(2) and then opens the result dialog, while with an empty map it
            // calls onItemSelected(2) instead.
            val freeResolution = resolutionWatchAdMap[resolutionType] == true
            if (!freeResolution) {
                callback.onItemSelected(resolutionType)
            } else {
                callback.setResolution(resolutionType)
                // For 480P no result dialog is shown; only the export entry point dismisses
                // through the callback.
                if (resolutionType == 0) {
                    if (from == "export") {
                        callback.onDismiss()
                    }
                } else {
                    // 显示清晰度进行导出页弹框
                    showResolutionResultDlg(fragment, coverImgUrl, resolutionType, callback)
                }
            }
        }
        // The click listener is attached before this check, but if the fragment is not resumed,
        // neither the popup event nor the dialog happens.
        if (!fragment.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) return
        UserBehaviorServiceHolder.getUserBehaviorService().onKVEvent(
            fragment.context,
            "template_edit_quality_popup_show",
            hashMapOf("from" to (if (from == "export") "export" else "select"))
        )
        dialog.show(fragment.childFragmentManager, "SelectResolutionDlg")
    }
}
