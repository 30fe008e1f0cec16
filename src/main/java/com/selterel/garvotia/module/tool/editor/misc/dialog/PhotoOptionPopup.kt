/*
 * Shows a small popup with replace, crop and adjust options for a photo and forwards the chosen
 * one to a ConfirmDialogListener. Each option logs a behavior event, calls its callback and
 * dismisses the popup. A new badge on the adjust option is driven by a stored timestamp.
 * updateAdjustNewBadge shows the badge only while no timestamp exists, and the first adjust tap
 * with the badge visible writes one, so the badge stays hidden afterwards.
 */
package com.selterel.garvotia.module.tool.editor.misc.dialog

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.util.DensityUtils
import app.util.PreferenceUtils
import com.dordeno.vivashow.utils.UserBehaviorServiceHolder
import com.selterel.garvotia.module.tool.editor.R

class PhotoOptionPopup(val context: Context, callback: ConfirmDialogListener) : PopupWindow(context) {
    private val changeLayout: LinearLayout
    private val cropLayout: LinearLayout
    private val adjustLayout: LinearLayout
    private val adjustParent: ConstraintLayout
    private val adjustNewText: TextView

    init {
        val popView = LayoutInflater.from(context).inflate(R.layout.module_editor_photo_option_pop_window, null)
        setContentView(popView)
        isOutsideTouchable = true
        isFocusable = true
        changeLayout = popView.findViewById(R.id.ll_change)
        cropLayout = popView.findViewById(R.id.ll_crop)
        adjustLayout = popView.findViewById(R.id.ll_adjust)
        adjustParent = popView.findViewById(R.id.cl_adjust_parent)
        adjustNewText = popView.findViewById(R.id.tv_adjust_new)

        // Height is fixed at 54dp; the ColorDrawable with 0 is fully transparent, so only the
        // inflated layout is visible.
        height = DensityUtils.dp2px(54f)
        isFocusable = true
        setBackgroundDrawable(ColorDrawable(0))
        // Tapping the popup outside any option closes it without a callback.
        contentView.setOnClickListener {
            dismiss()
        }
        changeLayout.setOnClickListener {
            UserBehaviorServiceHolder.getUserBehaviorService()
                .onKVEvent(context, "Template_Edit_Picture_Change_V1_4_0", null)
            callback.onReplace()
            dismiss()
        }
        cropLayout.setOnClickListener {
            UserBehaviorServiceHolder.getUserBehaviorService()
                .onKVEvent(context, "Template_Edit_Picture_Crop_V1_4_0", null)
            callback.onCrop()
            dismiss()
        }

        adjustParent.setOnClickListener {
            // Only the current time is written; the badge logic checks only whether a value
            // exists, not how old it is.
            if (adjustNewText.visibility == View.VISIBLE) {
                val nowTime = System.currentTimeMillis()
                PreferenceUtils.getPreferences("sp_key_last_show_adjust_new_time")
                    .putLong("sp_key_last_show_adjust_new_time", nowTime)
                adjustNewText.visibility = View.GONE
            }
            UserBehaviorServiceHolder.getUserBehaviorService()
                .onKVEvent(context, "Template_Edit_Picture_Adjust_V1_6_4", null)
            callback.onAdjust()
            dismiss()
        }
    }

    /**
     * hideAdjustParent and hideCropLayout remove an option from the popup, and nothing shown here
     * makes it visible again.
     */
    fun hideAdjustParent() {
        adjustParent.visibility = View.GONE
    }

    fun hideCropLayout() {
        cropLayout.visibility = View.GONE
    }

    /**
     * 更新 New 展示显示
     */
    fun updateAdjustNewBadge() {
        val latestShownTime =
            PreferenceUtils.getPreferences("sp_key_last_show_adjust_new_time")
                .getLong("sp_key_last_show_adjust_new_time", -1)
        // -1 is the default when the key was never written, for example on first use, and it is
        // the only case that shows the badge.
        adjustNewText.visibility = if (latestShownTime == -1L) View.VISIBLE else View.GONE
    }

}
