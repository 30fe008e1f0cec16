/*
 * Shows a card that tells the user an export is running, with a rounded thumbnail, and animates
 * the card in and out. Every constructor calls initViews, which inflates the layout and binds the
 * lateinit views, so show, hide and isShowing work once construction ends. show picks the tip text
 * from the file extension, shows the card with an enter animation and loads the thumbnail. The
 * confirm button or a caller's hide call reverses it. The card's visibility is the only state.
 */
package com.selterel.garvotia.module.tool.editor.misc.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.selterel.garvotia.module.tool.editor.R

import app.glide.GlideUtils

import app.util.DensityUtils

class TemplateExportingTip: FrameLayout {
    lateinit var container: CardView
    lateinit var thumbView: ImageView
    lateinit var tvExportTip: TextView
    lateinit var confirmBtn: TextView

    constructor(context: Context): super(context){
        initViews()
    }
    constructor(context: Context, attrs: AttributeSet): super(context, attrs){
        initViews()
    }
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int):
            super(context, attrs, defStyleAttr){
        initViews()
    }

    fun hide(){
        // Returns early when the card is not visible, so repeated hide calls do not replay the
        // exit animation.
        if(container.visibility != View.VISIBLE)
            return
        val anim: Animation = AnimationUtils.loadAnimation(context, R.anim.upload_pop_exit)
        container.startAnimation(anim)
        // The card is set to GONE right after the exit animation starts, so isShowing reports
        // false from this point.
        container.visibility = View.GONE
    }

    fun initViews() {
        LayoutInflater.from(context).inflate(R.layout.module_template_exporting_tip_layout, this, true)
        container = findViewById(R.id.cv_export_tip_container)
        thumbView = findViewById(R.id.iv_thumb_upload_success)
        tvExportTip = findViewById(R.id.tv_export_tip)
        confirmBtn = findViewById(R.id.btn_confirm)
        confirmBtn.setOnClickListener {
            hide()
        }
        // Lets child views draw beyond this layout's bounds rather than being clipped.
        clipChildren = false
    }

    fun isShowing(): Boolean {
        return container.visibility == View.VISIBLE
    }

    fun show(thumbPath: String){
        // The tip text names the exported media kind, derived from the thumbnail's extension
        val tipStr = when {
            // The match is case-sensitive: "clip.JPG" matches none of these and gets the "Video"
            // text.
            thumbPath.endsWith(".jpg") || thumbPath.endsWith(".jpeg") || thumbPath.endsWith(".png")
            -> context.getString(R.string.str_exporting_tips, "Picture")
            thumbPath.endsWith(".gif")
            -> context.getString(R.string.str_exporting_tips, "Gif")
            else -> context.getString(R.string.str_exporting_tips, "Video")
        }
        tvExportTip.text = tipStr
        val anim: Animation = AnimationUtils.loadAnimation(context, R.anim.upload_pop_enter)
        container.visibility = View.VISIBLE
        container.startAnimation(anim)
        // The 8dp corner radius is converted to pixels before it is passed to the loader.
        GlideUtils.loadCroppedRoundedCorners(thumbView, thumbPath, DensityUtils.dpToPx(8.0f), null)
    }
}
