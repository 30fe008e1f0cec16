/*
 * Keeps a ViewPager2 found inside this layout scrollable when the layout itself sits inside
 * another ViewPager2. Every touch passes through handleTouch, from both onInterceptTouchEvent and
 * onTouchEvent. On down it records the touch point and stops the ancestors from intercepting. On
 * later moves it lets them intercept again when the move runs across the inner pager's axis, or
 * when the inner pager cannot scroll further in the finger's direction. The down point and
 * isDragging are shared across one gesture; down, up and cancel reset isDragging.
 */
package com.dordeno.vivashow.home.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.abs

/**
 *    ViewPager内部嵌套viewpager,横竖处理失效
 *
 */
class NestedScrollableHost @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Distance in pixels a move must exceed along the inner pager's axis before the gesture counts
     * as a drag; it is read from the system configuration in init.
     */
    private var touchSlop = 0
    private var touchDownX = 0f
    private var touchDownY = 0f

    // set once a move has passed the touch slop along the child's orientation
    private var isDragging = false

    init {
        touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    }

    /**
     * Recomputed on each access by a depth-first search of this view's subtree, so a pager added
     * later is still found; the first match in child order wins.
     */
    private val childViewPager2: ViewPager2? get() = findViewPager(this)
    /**
     * Walks up the ancestors until it meets a ViewPager2 or runs out of View parents, so the outer
     * pager need not be the direct parent.
     */
    private val parentViewPager2: ViewPager2? get() {
        var parentElement = parent as? View
        while (parentElement !is ViewPager2 && parentElement != null) {
            parentElement = parentElement.parent as? View
        }
        return parentElement as? ViewPager2
    }

    private fun canChildScrollHorizontally(child: ViewPager2?, diff: Float): Boolean {
        if (child == null) return false
        // canScrollHorizontally takes a physical direction, so no flip is needed under RTL.
        val scrollDirection = getDirection(diff)
        // True when either the pager itself or its first child view can scroll in that direction.
        return ViewCompat.canScrollHorizontally(child, scrollDirection)
                || ViewCompat.canScrollHorizontally(child.getChildAt(0), scrollDirection)
    }

    private fun canChildScrollVertically(child: ViewPager2?, diff: Float): Boolean {
        if (child == null) return false
        val scrollDirection = getDirection(diff)
        return ViewCompat.canScrollVertically(child, scrollDirection)
                || ViewCompat.canScrollVertically(child.getChildAt(0), scrollDirection)
    }

    /**
     * Returns the view itself when it is a ViewPager2, otherwise the first match found by
     * recursing through children in index order, or null when the subtree has none.
     */
    private fun findViewPager(view: View): ViewPager2? {
        if (view is ViewPager2) return view
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                val result = findViewPager(view.getChildAt(i))
                if (result != null) return result
            }
        }
        return null
    }

    private fun handleTouch(e: MotionEvent) {
        // only acts when nested inside a ViewPager2
        if (parentViewPager2 == null) {
            return
        }
        val child = childViewPager2
        val childHorizontal = child?.orientation == ViewPager2.ORIENTATION_HORIZONTAL

        when (e.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                touchDownX = e.x
                touchDownY = e.y
                isDragging = false
                // Claims the gesture at once so the outer pager cannot take it before the
                // direction of the move is known.
                parent.requestDisallowInterceptTouchEvent(true)
            }

            MotionEvent.ACTION_MOVE -> {
                val dx = e.x - touchDownX
                val dy = e.y - touchDownY

                // Once dragging, each move checks again against the total delta from the down
                // point, so reaching the inner pager's edge hands the rest of the gesture to the
                // outer pager.
                if (isDragging) {
                    if (childHorizontal) {
                        parent.requestDisallowInterceptTouchEvent(canChildScrollHorizontally(child, dx))
                    } else {
                        parent.requestDisallowInterceptTouchEvent(canChildScrollVertically(child, dy))
                    }
                } else {
                    val childOrientation = child?.orientation ?: ViewPager2.ORIENTATION_HORIZONTAL
                    // A move counts as along the inner axis only when that axis dominates; with no
                    // inner pager found, horizontal is assumed here.
                    val isMiniHorizontal = (childOrientation == ViewPager2.ORIENTATION_HORIZONTAL) && abs(dx) > abs(dy)
                    val isMiniVertical = (childOrientation != ViewPager2.ORIENTATION_HORIZONTAL) && abs(dy) > abs(dx)
                    if (isMiniHorizontal || isMiniVertical) {
                        // Example: with touchSlop 16 and a horizontal inner pager, dx 20 and dy 5
                        // start a drag, while dx 10 waits for more movement and keeps the claim
                        // made on down.
                        if (abs(if (childHorizontal) dx else dy) > touchSlop) {
                            isDragging = true
                            if (childHorizontal) {
                                parent.requestDisallowInterceptTouchEvent(canChildScrollHorizontally(child, dx))
                            } else {
                                parent.requestDisallowInterceptTouchEvent(canChildScrollVertically(child, dy))
                            }
                        }
                    } else {
                        // A move dominated by the other axis lets the outer pager intercept;
                        // isDragging stays false, so later moves are judged again.
                        parent.requestDisallowInterceptTouchEvent(false)
                    }
                }
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                isDragging = false
                parent.requestDisallowInterceptTouchEvent(false)
            }

            else -> Unit
        }
    }

    /**
     * Finger moving right or down (delta > 0) shows content to the left or above, so the check uses
     * -1; delta 0 or less gives 1.
     */
    private fun getDirection(delta: Float): Int {
        return if (delta > 0) -1 else 1
    }

    /**
     * handleTouch runs only for its effect on the ancestors; the returned value is FrameLayout's
     * default result.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent) = handleTouch(ev).run { super.onInterceptTouchEvent(ev) }
    override fun onTouchEvent(event: MotionEvent) = handleTouch(event).run { super.onTouchEvent(event) }
}
