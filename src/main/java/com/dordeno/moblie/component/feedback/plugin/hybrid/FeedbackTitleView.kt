/*
 * Restyles the H5Title base view for feedback pages with a white background, a padded back icon
 * and a bold 17sp colored title centered in its parent. QvFeedbackHybridApp builds one per opened
 * page and gives it to TitleViewProvider.
 */
package com.dordeno.moblie.component.feedback.plugin.hybrid

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.widget.RelativeLayout
import androidx.appcompat.content.res.AppCompatResources
import app.feedback.util.DensityUtils
import com.dordeno.moblie.component.feedback.R
import com.elnerex.mobile.h5api.api.H5Title

class FeedbackTitleView(ctx: Context) : H5Title(ctx) {
    init {
        contentView.setBackgroundColor(Color.WHITE)
        tvBack.setImageResource(R.mipmap.qv_fbk_btn_back)
        // dpToPxInt turns 10 dp into pixels for the device density, so the left gap keeps its
        // physical size.
        tvBack.setPadding(DensityUtils.dpToPxInt(ctx, 10), 0, 0, 0)
        tvTitle.setTextColor(
            AppCompatResources.getColorStateList(
                ctx,
                R.color.fbk_color_333333
            )
        )
        tvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        tvTitle.textSize = 17f
        (tvTitle.layoutParams as RelativeLayout.LayoutParams).addRule(RelativeLayout.CENTER_IN_PARENT)
    }
}
