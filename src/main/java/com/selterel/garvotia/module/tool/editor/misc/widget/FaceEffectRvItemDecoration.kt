package com.selterel.garvotia.module.tool.editor.misc.widget

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.util.DensityUtils

/**
 * Spacing for the horizontal face and effect lists: edgeDp before the first and after the last item,
 * spaceDp between neighbouring items.
 */
class FaceEffectRvItemDecoration(private val edgeDp: Float, private val spaceDp: Float) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) {
            return
        }
        val last = (parent.adapter?.itemCount ?: 0) - 1
        val start = if (position == 0) DensityUtils.dpToPx(edgeDp) else DensityUtils.dpToPx(spaceDp) / 2
        val end = if (position == last) DensityUtils.dpToPx(edgeDp) else DensityUtils.dpToPx(spaceDp) / 2
        outRect.set(start, 0, end, 0)
    }
}
