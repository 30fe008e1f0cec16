/*
 * Binds one detected face row. The selection state drives the visibility of the mask, border and
 * indicator, and the chosen effect's description fills a label. The face image is loaded in a
 * coroutine on the main dispatcher. setView creates the scope when none exists, and cancelLoading
 * cancels every job in it and drops it, so the next setView starts a fresh one.
 */
package com.selterel.garvotia.module.tool.editor.misc.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selterel.garvotia.module.tool.editor.R
import com.selterel.garvotia.module.tool.editor.misc.manager.GetFaceHelper
import app.glide.GlideUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import app.util.DensityUtils

class MultiFaceViewHolder(itemRootView: View) : RecyclerView.ViewHolder(itemRootView) {

    private val faceImage: ImageView = itemRootView.findViewById(R.id.iv_face)
    private val maskView: View = itemRootView.findViewById(R.id.view_face_mask)
    private val borderView: View = itemRootView.findViewById(R.id.view_face_border)
    private val effectNameText: TextView = itemRootView.findViewById(R.id.tv_face_effect_name)
    private val indicatorImage: ImageView = itemRootView.findViewById(R.id.iv_bottom_indicate)

    /**
     * Created lazily on setView and reused by later binds; cancelLoading cancels and clears it.
     */
    private var scope: CoroutineScope? = null

    fun cancelLoading() {
        scope?.cancel()
        scope = null
    }

    fun setView(item: MultiFaceItem) {
        updateSelectionVisibility(item.isSelected)
        updateEffectName(item)
        if (scope == null) {
            scope = CoroutineScope(Job() + Dispatchers.Main)
        }
        // Fetches the face bitmap from the face info and the image path, then shows it with
        // rounded corners of 4dp converted to pixels.
        scope?.launch {
            val bitmap = GetFaceHelper.getFace(
                item.faceInfo,
                item.imageFacePoint.imagePath
            )
            GlideUtils.loadCroppedRoundedCorners(
                faceImage,
                bitmap,
                DensityUtils.dpToPx(4.0f),
                null
            )
        }
    }

    fun updateSelectionVisibility(selected: Boolean) {
        // Selected rows hide the mask and show the border and indicator; unselected rows do the
        // opposite.
        if (selected) {
            maskView.visibility = View.GONE
            indicatorImage.visibility = View.VISIBLE
            borderView.visibility = View.VISIBLE
        } else {
            maskView.visibility = View.VISIBLE
            indicatorImage.visibility = View.GONE
            borderView.visibility = View.GONE
        }
    }

    fun updateEffectName(item: MultiFaceItem?) {
        // The label is hidden for ruleId "-1" and for a null or empty description. It is also
        // hidden for a null item, because the safe-call chain then yields null. For example,
        // description "Smile" with ruleId "7" shows "Smile".
        if ("-1" == item?.selectFaceEffectItem?.ruleId || item?.selectFaceEffectItem?.effectDesc.isNullOrEmpty()) {
            effectNameText.visibility = View.GONE
        } else {
            effectNameText.visibility = View.VISIBLE
            effectNameText.text = item?.selectFaceEffectItem?.effectDesc?: ""
        }
    }
}
