/*
 * Is a RecyclerView that asks for more data as the user nears the end of a staggered grid. Setting
 * onLoadMoreListener installs a scroll listener. Each time scrolling goes idle, that listener
 * finds the furthest completely visible item and calls onLoadMore when it is within five items of
 * the end and no load is in progress. The caller owns the loading flag through setLoading. When
 * the layout manager is a SafeStaggeredGridLayoutManager, attach and detach events are forwarded
 * to it so it stops scrolling while detached.
 */
package com.dordeno.vivashow.wiget

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import annotations.ApiMarker
import app.callback.OnLoadMoreListener

class LoadMoreRecyclerView : RecyclerView {
    private var loading = false
    var onLoadMoreListener: OnLoadMoreListener? = null
        set(value) {
            field = value
            // Each assignment, including null, registers a further scroll listener; all of them
            // read this same field.
            addOnScrollListener(OnLoadMoreScrollListener())
        }
    /**
     * Set only when the layout manager is a SafeStaggeredGridLayoutManager; for a plain staggered
     * grid it stays null and attach state is not forwarded.
     */
    var lm: SafeStaggeredGridLayoutManager? = null


    @ApiMarker
    constructor(context: Context) : this(context, null)

    @ApiMarker
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    fun isLoading(): Boolean {
        return loading
    }

    fun setLoading(loading: Boolean) {
        // Only the caller changes this flag; setting it true before loading and false afterwards
        // prevents repeated triggers while a page is loading.
        this.loading = loading
    }

    override fun onAttachedToWindow() {
        lm?.setDetached(false)
        super.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        lm?.setDetached(true)
        super.onDetachedFromWindow()
    }

    override fun setLayoutManager(layout: LayoutManager?) {
        // Any other manager type, and null, is rejected with an exception, because the scroll
        // listener casts to StaggeredGridLayoutManager.
        if (layout !is StaggeredGridLayoutManager) {
            throw IllegalArgumentException("LoadMoreRecyclerView must have a StaggeredGridLayoutManager!")
        } else {
            if (layout is SafeStaggeredGridLayoutManager) {
                lm = layout
            }
            super.setLayoutManager(layout)
        }
    }

    inner class OnLoadMoreScrollListener : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            if (!loading && onLoadMoreListener != null) {
                // Find the last completely visible position across the spans
                var lastvisibleitemposition = 0
                val loadMoreRecyclerView = recyclerView as LoadMoreRecyclerView
                val callback = loadMoreRecyclerView.onLoadMoreListener
                val layoutManager = loadMoreRecyclerView.layoutManager as StaggeredGridLayoutManager?
                if (layoutManager != null) {
                    val totalItemCount = layoutManager.itemCount
                    // A span with no completely visible item reports -1 (NO_POSITION).
                    val lastVisibleItemPositions = layoutManager.findLastCompletelyVisibleItemPositions(IntArray(layoutManager.spanCount))
                    // Takes the maximum position across spans. Only 1 to 3 spans are handled; with
                    // more spans the value stays 0.
                    when (layoutManager.spanCount) {
                        1 -> lastvisibleitemposition = lastVisibleItemPositions[0]
                        2 -> lastvisibleitemposition = if (lastVisibleItemPositions[0] >= lastVisibleItemPositions[1]) lastVisibleItemPositions[0] else lastVisibleItemPositions[1]
                        3 -> {
                            lastvisibleitemposition = if (lastVisibleItemPositions[0] >= lastVisibleItemPositions[1]) lastVisibleItemPositions[0] else lastVisibleItemPositions[1]
                            lastvisibleitemposition = if (lastvisibleitemposition >= lastVisibleItemPositions[2]) lastvisibleitemposition else lastVisibleItemPositions[2]
                        }
                    }
                    // -1 means the chosen span showed no completely visible item, so no decision
                    // is made.
                    if (lastvisibleitemposition == -1) {
                        return
                    }
                    // For example, with 30 items and two spans at [24, 26], the maximum is 26,
                    // which is at least 25, so a load is requested.
                    if (lastvisibleitemposition >= totalItemCount - 5) {
                        // State 0 is SCROLL_STATE_IDLE, so a load is requested only after
                        // scrolling stops, not during a drag or fling.
                        if (newState == 0 && !loadMoreRecyclerView.loading && callback != null) {
                            callback.onLoadMore()
                        }
                    }
                }
            }
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {}
    }

}
