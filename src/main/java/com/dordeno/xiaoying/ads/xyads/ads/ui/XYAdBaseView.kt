/*
 * Attaching registers scroll and global-layout listeners, and these, visibility changes and window
 * visibility changes all rerun one check that measures the on-screen rectangle and picks NONE,
 * PARTIAL or FULL. A second step drops any result equal to the last one reported, so the subclass
 * hears only transitions. Detaching unregisters both listeners and reports NONE, not visible.
 */
package com.dordeno.xiaoying.ads.xyads.ads.ui

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout

/**
 * Base of the house-ad views: follows how much of the view is on screen and tells the subclass
 * whenever that, or whether the view is really visible, changes.
 */
abstract class XYAdBaseView : FrameLayout {

    enum class ImpressionState {
        NONE,
        PARTIAL,
        FULL
    }

    /**
     * Null before the first report, so the first check always reaches onImpressionChanged, even
     * with NONE.
     */
    private var lastState: ImpressionState? = null
    private var lastRealVisible: Boolean? = null
    private val visibleRect = Rect()

    private val scrollListener = ViewTreeObserver.OnScrollChangedListener { checkImpression() }
    private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener { checkImpression() }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    )

    /**
     * @param isRealVisible the view is shown in a visible window with some of it on screen
     */
    abstract fun onImpressionChanged(impressionState: ImpressionState, isRealVisible: Boolean)

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        viewTreeObserver.addOnScrollChangedListener(scrollListener)
        viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
        checkImpression()
    }

    override fun onDetachedFromWindow() {
        viewTreeObserver.removeOnScrollChangedListener(scrollListener)
        viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
        super.onDetachedFromWindow()
        // Forced rather than measured; the dedup still drops it if NONE was already the last
        // report.
        notifyIfChanged(ImpressionState.NONE, false)
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        checkImpression()
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        checkImpression()
    }

    private fun checkImpression() {
        if (!isAttachedToWindow) return
        val shown = isShown && windowVisibility == View.VISIBLE
        // Long multiplication keeps large sizes from overflowing Int. Example: a 300x250 view
        // showing a 300x100 strip gives 30000 against 75000, so PARTIAL; the whole 300x250 gives
        // FULL.
        val area = width.toLong() * height.toLong()
        val state = if (!shown || area == 0L || !getGlobalVisibleRect(visibleRect)) {
            ImpressionState.NONE
        } else if (visibleRect.width().toLong() * visibleRect.height().toLong() >= area) {
            ImpressionState.FULL
        } else {
            ImpressionState.PARTIAL
        }
        // isRealVisible is just state != NONE here, so PARTIAL and FULL both count as really
        // visible.
        notifyIfChanged(state, state != ImpressionState.NONE)
    }

    private fun notifyIfChanged(state: ImpressionState, isRealVisible: Boolean) {
        if (state == lastState && isRealVisible == lastRealVisible) return
        lastState = state
        lastRealVisible = isRealVisible
        onImpressionChanged(state, isRealVisible)
    }
}
