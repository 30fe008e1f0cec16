package com.dordeno.vivashow.search.adapter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.util.DensityUtils

/** Spaces the horizontal hot-search row: 16dp before the first item, 8dp after each. */
class HotSearchItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.getChildAdapterPosition(view) == 0) outRect.left = DensityUtils.dp2px(16f)
        outRect.right = DensityUtils.dp2px(8f)
    }
}
