/*
 * Adds horizontal gaps around the share items: 16dp before the first item, 16dp after the last,
 * and 8dp after every other item. onDraw fills strips next to each child with a ColorDrawable set
 * to Color.TRANSPARENT. Both methods pick their case by comparing the child's adapter position
 * with 0 and with itemCount - 1, checked in that order.
 */
package com.dordeno.vivashow.share

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.view.View
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import app.util.DensityUtils

class ShareItemDecoration : RecyclerView.ItemDecoration() {

    private val divider = ColorDrawable(Color.TRANSPARENT)
    /**
     * One Rect is refilled for each child, so onDraw allocates no new Rect per child.
     */
    private val bounds = Rect()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // If only one item exists, position 0 matches the first branch, so that item gets 16dp on
        // the left and 8dp on the right instead of the 16dp trailing gap. With no adapter,
        // itemCount counts as 0, so a position of -1 matches the last-item branch.
        val position = parent.getChildAdapterPosition(view)
        when (position) {
            0 -> outRect.set(DensityUtils.dpToPx(16f), 0, DensityUtils.dpToPx(8f), 0)
            (parent.adapter?.itemCount ?: 0) - 1 -> outRect.set(0, 0, DensityUtils.dpToPx(16f), 0)
            else -> outRect.set(0, 0, DensityUtils.dpToPx(8f), 0)
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        parent.children.forEach { view ->
            parent.getDecoratedBoundsWithMargins(view, bounds)
            when (parent.getChildAdapterPosition(view)) {
                0 -> {
                    // For the first item, one strip runs from the canvas's left edge to
                    // bounds.left and a second strip 8dp wide starts at bounds.right.
                    divider.setBounds(0, 0, bounds.left, bounds.bottom)
                    divider.draw(c)
                    divider.setBounds(bounds.right, 0, bounds.right + DensityUtils.dpToPx(8f), bounds.bottom)
                    divider.draw(c)
                }

                (parent.adapter?.itemCount ?: 0) - 1 -> {
                    // The last item gets one 16dp strip starting at bounds.right, which matches
                    // its offset width.
                    divider.setBounds(bounds.right, 0, bounds.right + DensityUtils.dpToPx(16f), bounds.bottom)
                    divider.draw(c)
                }

                else -> {
                    divider.setBounds(bounds.right, 0, bounds.right + DensityUtils.dpToPx(8f), bounds.bottom)
                    divider.draw(c)
                }
            }
        }
    }
}
