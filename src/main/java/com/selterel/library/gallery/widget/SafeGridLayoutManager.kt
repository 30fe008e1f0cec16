/*
 * A GridLayoutManager that turns off predictive item animations and catches exceptions thrown
 * during layout and scroll-state changes, printing their stack traces instead of letting them
 * propagate.
 */
package com.selterel.library.gallery.widget

import android.content.Context

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class SafeGridLayoutManager : GridLayoutManager {

    /**
     * spanCount: number of columns in the grid
     */
    constructor(context: Context?, spanCount: Int) : super(
        context,
        spanCount
    )

    @Override
    override fun supportsPredictiveItemAnimations(): Boolean {
        // Returning false makes RecyclerView skip the pre-layout pass that predictive animations
        // rely on.
        return false
    }

    @Override
    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        try {
            // An IndexOutOfBoundsException from the layout pass is caught, so the pass ends early
            // instead of crashing.
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            e.printStackTrace()
        }
    }

    @Override
    override fun onScrollStateChanged(state: Int) {
        try {
            // This catches any Exception, which is broader than the layout catch above.
            super.onScrollStateChanged(state)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
