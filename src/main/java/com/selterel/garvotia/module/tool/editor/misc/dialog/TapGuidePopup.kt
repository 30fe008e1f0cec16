/*
 * Shows a 28dp-high hint popup from a layout, with a transparent background, that closes on a tap
 * inside it or outside it.
 */
package com.selterel.garvotia.module.tool.editor.misc.dialog

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.widget.PopupWindow
import app.util.DensityUtils
import com.selterel.garvotia.module.tool.editor.R

class TapGuidePopup(val context: Context) : PopupWindow(context) {
    init {
        val popView = LayoutInflater.from(context).inflate(R.layout.module_editor_multi_face_effect_pop, null)
        contentView = popView

        // 设置外部点击关闭浮窗
        isOutsideTouchable = true
        height = DensityUtils.dp2px(28f)
        setBackgroundDrawable(ColorDrawable(0))
        // A tap on the hint itself also closes it.
        contentView.setOnClickListener {
            dismiss()
        }
    }
}
