/*
 * A LinearLayoutManager whose smooth scrolls bring the target item to the centre of the
 * RecyclerView rather than just into view. Each smoothScrollToPosition call builds a new
 * CenterSmoothScroller. That scroller computes the offset between the view's centre and the box's
 * centre and scrolls at a fixed physical speed.
 */
package com.selterel.library.widget.component.manager

import android.content.Context
import android.util.DisplayMetrics

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

class CenterLayoutManager : LinearLayoutManager {

    constructor(context: Context?, orientation: Int, reverseLayout: Boolean) : super(
        context,
        orientation,
        reverseLayout
    ) {
    }

    class CenterSmoothScroller(context: Context?) : LinearSmoothScroller(context) {
        override fun calculateDtToFit(
            viewStart: Int,
            viewEnd: Int,
            boxStart: Int,
            boxEnd: Int,
            snapPreference: Int
        ): Int {
            // Example: with a box of 0..1000 (centre 500) and a view at 800..1000 (centre 900),
            // this returns -400, which shifts the view 400 px toward the start so that it ends up
            // centred. snapPreference is ignored.
            return boxStart + (boxEnd - boxStart) / 2 - (viewStart + (viewEnd - viewStart) / 2)
        }

        // Scrolls one inch in 100 ms
        override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
            return 100f / displayMetrics.densityDpi
        }
    }

    @Override
    override fun smoothScrollToPosition(
        recyclerView: RecyclerView,
        state: RecyclerView.State?,
        position: Int
    ) {
        // The state argument is unused; only the target position decides where the scroll ends.
        val centerSmoothScroller = CenterSmoothScroller(recyclerView.getContext())
        centerSmoothScroller.setTargetPosition(position)
        startSmoothScroll(centerSmoothScroller)
    }
}
