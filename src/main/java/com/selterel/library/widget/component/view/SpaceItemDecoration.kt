/*
 * This decoration adds spacing around the items of a list. The parent must use a
 * LinearLayoutManager or one of its subclasses. In a vertical list, every item gets top and side
 * spacing, the last item also gets bottom spacing, and the first item's top spacing can be turned
 * off. In a horizontal list, every item gets top and bottom spacing, and each item except the last
 * gets right spacing, so the gaps appear only between items.
 */
package com.selterel.library.widget.component.view

import android.annotation.SuppressLint
import android.graphics.Canvas
import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Adds spacing around the items of a list laid out by a LinearLayoutManager.
 */
class SpaceItemDecoration : RecyclerView.ItemDecoration {

    /**
     * This is a pixel value: the side inset in vertical lists and the gap between items in
     * horizontal lists.
     */
    @JvmField
    val leftRightSpacing: Int
    @JvmField
    val topBottomSpacing: Int
    /**
     * This flag only affects vertical lists, where false gives the first item no top spacing.
     */
    @JvmField
    val firstNeedTop: Boolean

    constructor(leftRightSpacing: Int, topBottomSpacing: Int, firstNeedTop: Boolean = true) {
        this.leftRightSpacing = leftRightSpacing
        this.topBottomSpacing = topBottomSpacing
        this.firstNeedTop = firstNeedTop
    }

    @SuppressLint("WrongConstant")
    @Override
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // The cast throws if the parent has any layout manager other than a LinearLayoutManager.
        val layoutManager: LinearLayoutManager = parent.getLayoutManager() as LinearLayoutManager
        if (layoutManager.getOrientation() == LinearLayoutManager.VERTICAL) {
            if (parent.getChildAdapterPosition(view) == layoutManager.getItemCount() - 1) {
                outRect.bottom = topBottomSpacing
            }
            if (!firstNeedTop && parent.getChildAdapterPosition(view) == 0) {
                outRect.top = 0
            } else {
                outRect.top = topBottomSpacing
            }
            outRect.right = leftRightSpacing
            outRect.left = leftRightSpacing
        } else {
            // Example: with 3 items and a spacing of 8, positions 0 and 1 get right = 8, and
            // position 2 keeps the zero offset that RecyclerView resets it to.
            if (parent.getChildAdapterPosition(view) != layoutManager.getItemCount() - 1) {
                outRect.right = leftRightSpacing
            }
            outRect.top = topBottomSpacing
            outRect.left = 0
            outRect.bottom = topBottomSpacing
        }
    }

    @Override
    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // This only delegates, so the spacing comes from the offsets alone.
        super.onDraw(c, parent, state)
    }
}
