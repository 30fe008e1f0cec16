package com.selterel.garvotia.module.tool.editor.misc.ucenter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.util.DensityUtils

/** Spaces the creator page's two-column grid: 14dp at the outer edges, 7dp between columns, 10dp above each card. */
class UCenterItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val lp = view.layoutParams as? StaggeredGridLayoutManager.LayoutParams ?: return
        val edge = DensityUtils.dp2px(14f)
        val inner = DensityUtils.dp2px(7f) / 2
        if (lp.spanIndex == 0) {
            outRect.left = edge
            outRect.right = inner
        } else {
            outRect.left = inner
            outRect.right = edge
        }
        outRect.top = DensityUtils.dp2px(10f)
    }
}
