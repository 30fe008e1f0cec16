/*
 * Is a StaggeredGridLayoutManager that absorbs exceptions during layout and scrolling instead of
 * letting them crash. An IndexOutOfBoundsException in layout and any exception in scroll-state
 * changes or vertical scrolling are printed and ignored. A detached flag, set here and by
 * LoadMoreRecyclerView, makes vertical scrolling a no-op while the view is off the window.
 * Predictive item animations are turned off.
 */
package com.dordeno.vivashow.wiget

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

class SafeStaggeredGridLayoutManager(spanCount: Int, orientation: Int) : StaggeredGridLayoutManager(spanCount, orientation) {

    private var detached = false

    /**
     * The third argument is accepted and discarded.
     */
    constructor(spanCount: Int, orientation: Int, ignored: Int) : this(spanCount, orientation)

    fun setDetached(viewDetached: Boolean) {
        this.detached = viewDetached
    }

    override fun supportsPredictiveItemAnimations(): Boolean {
        // Returning false stops RecyclerView from running the extra pre-layout pass that
        // predictive animations need.
        return false
    }

    override fun onDetachedFromWindow(view: RecyclerView?, recycler: RecyclerView.Recycler?) {
        // Marked here as well as through setDetached, so the flag is set even when the host is not
        // a LoadMoreRecyclerView.
        this.detached = true
        super.onDetachedFromWindow(view, recycler)
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            // A failed layout pass is printed and skipped, which can leave the children laid out
            // as they were before.
            e.printStackTrace()
        }

    }

    override fun onScrollStateChanged(state: Int) {
        try {
            super.onScrollStateChanged(state)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
        return try {
            // While detached, it reports zero pixels scrolled and does not touch the recycler.
            if (this.detached) 0 else super.scrollVerticallyBy(dy, recycler, state)
        } catch (e: Exception) {
            e.printStackTrace()
            // Zero consumed tells RecyclerView the scroll did not move, which ends the scroll
            // rather than crashing.
            0
        }
    }
}
