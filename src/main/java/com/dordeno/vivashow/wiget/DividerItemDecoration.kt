package com.dordeno.vivashow.wiget

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Spaces a horizontal list's items: each item gets half of the space on either side, so two
 * neighbours are the whole space apart.
 */
class DividerItemDecoration(private val space: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.left = space / 2
        outRect.right = space / 2
    }
}
