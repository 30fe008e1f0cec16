/*
 * Finds the adapter positions that are on screen, for exposure tracking. getVisibleRange turns a
 * layout manager's first and last visible positions into one range, merging the per-span results
 * of staggered grids. exposeItemIfVisible then checks each position's view against a share of its
 * width before calling the callback. exposeVisibleItems runs this once when called, while
 * addExposureListener repeats it on every scroll event, so the same position can be reported many
 * times.
 */
package com.dordeno.vivashow.home.view

import android.graphics.Rect
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import kotlin.math.max
import kotlin.math.min

/**
 * View曝光
 */
private fun exposeItemIfVisible(manager: RecyclerView.LayoutManager, position: Int, percent: Float = 0.5f, exposure : (Int) -> Unit) {
    // Positions with no attached view are skipped.
    val item = manager.findViewByPosition(position) ?: return
    val rect = Rect()
    val visible = item.getGlobalVisibleRect(rect)
    // With the default 0.5, a 300px-wide item is reported only if at least 150px of its width is
    // visible on screen; height is not checked.
    if (rect.width() >= item.measuredWidth * percent && visible) {
        exposure(position)
    }
}

fun RecyclerView.LayoutManager.getVisibleRange(): IntRange? {
    // An empty list yields NO_POSITION (-1), for which no view is found, so nothing is reported;
    // other layout manager types give null, and callers then report nothing.
    return when (this) {
        is LinearLayoutManager -> {
            IntRange(findFirstVisibleItemPosition(), findLastVisibleItemPosition())
        }
        is GridLayoutManager -> {
            IntRange(findFirstVisibleItemPosition(), findLastVisibleItemPosition())
        }
        is StaggeredGridLayoutManager -> {
            // Each span reports its own first and last visible position, and the range takes the
            // smallest first and the largest last: firsts [4,3] and lasts [9,10] give 3..10.
            val firstIds = IntArray(spanCount)
            val lastIds = IntArray(spanCount)
            findFirstVisibleItemPositions(firstIds)
            findLastVisibleItemPositions(lastIds)
            var first = firstIds[0]
            var last = lastIds[0]
            firstIds.indices.forEach { index ->
                first = min(first, firstIds[index])
            }
            lastIds.indices.forEach { index ->
                last = max(last, lastIds[index])
            }
            IntRange(first, last)
        }
        else -> null
    }
}

fun RecyclerView.LayoutManager.exposeVisibleItems(percent: Float = 0.5f, exposure : (Int) -> Unit) {
    getVisibleRange()?.forEach {
        exposeItemIfVisible(this, it, percent) {
            exposure.invoke(it)
        }
    }
}

fun RecyclerView.addExposureListener(percent: Float = 0.5f, exposure : (Int) -> Unit) {
    addOnScrollListener(object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // The RecyclerView's current layout manager is read on each scroll, so a manager set
            // after the listener was added is still used.
            layoutManager?.let { manager ->
                manager.getVisibleRange()?.forEach {
                    exposeItemIfVisible(manager, it, percent) {
                        exposure.invoke(it)
                    }
                }
            }
        }
    })
}
