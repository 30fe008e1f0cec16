package com.dordeno.vivashow.home.page

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Spacing of the second-level tag row of a template group page: 12 dp before the first tag and
 * 8 dp after every tag.
 */
class TagDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val density = view.resources.displayMetrics.density
        outRect.left = if (parent.getChildAdapterPosition(view) == 0) (12 * density).toInt() else 0
        outRect.right = (8 * density).toInt()
    }
}
