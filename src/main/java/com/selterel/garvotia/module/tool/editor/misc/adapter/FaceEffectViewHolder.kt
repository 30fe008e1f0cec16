/*
 * Binds one MultiFaceEffectItem into a recycled row: the effect image, a selection mask and a
 * title. The three views are looked up once when the holder is created. Each call to bind
 * overwrites all three, so nothing from a previously shown item stays on screen.
 */
package com.selterel.garvotia.module.tool.editor.misc.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.selterel.garvotia.module.tool.editor.R
import app.glide.GlideUtils
import app.util.DensityUtils

class FaceEffectViewHolder(itemRootView: View) : RecyclerView.ViewHolder(itemRootView) {

    private val ivEffectImg = itemRootView.findViewById<ImageView>(R.id.iv_effect_img)
    private val ivEffectImgMask =
        itemRootView.findViewById<ImageView>(R.id.iv_effect_img_mask)
    private val tvEffectTitle = itemRootView.findViewById<TextView>(R.id.tv_effect_title)

    fun bind(item: MultiFaceEffectItem) {
        // A ruleId of "-1" shows a bundled drawable instead of loading an image.
        if ("-1" == item.ruleId) {//none effect
            ivEffectImg.setImageDrawable(
                ContextCompat.getDrawable(
                    ivEffectImg.context,
                    R.drawable.module_face_effect_none_iv
                )
            )
        } else {
            GlideUtils.loadCroppedRoundedCorners(
                ivEffectImg,
                item.effectImg,
                DensityUtils.getDpValue(28.0f),
                null
            )
        }
        ivEffectImgMask.isVisible = item.isSelected
        // A null description clears the title instead of leaving the previous item's text.
        tvEffectTitle.text = item.effectDesc ?: ""
    }
}
