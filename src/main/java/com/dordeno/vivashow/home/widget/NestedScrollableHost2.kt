/*
 * Lets the first child keep gestures inside an ancestor ViewPager2 for as long as that child can
 * scroll along the pager's orientation. Only onInterceptTouchEvent is overridden, so handleTouch
 * sees each event on its way to the child. It does nothing when there is no ancestor pager or when
 * the child cannot scroll either way along that axis. On down it claims the gesture. On each move
 * past the touch slop, it hands the gesture back to the ancestors when the swipe runs across the
 * pager's axis or the child cannot scroll further that way.
 */
package com.dordeno.vivashow.home.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.absoluteValue
import kotlin.math.sign

/**
 * ViewPager内部嵌套viewpager,横竖处理失效
 *
 */
class NestedScrollableHost2 @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private var touchSlop = 0
    private var touchDownX = 0f
    private var touchDownY = 0f

    init {
        touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    }

    /**
     * Only the first child is tested for scrolling; it is null when the layout is empty, which
     * makes every scroll check false.
     */
    private val child: View? get() = if (childCount > 0) getChildAt(0) else null
    private val parentViewPager: ViewPager2? get() {
        var parentElement = parent as? View
        while (parentElement !is ViewPager2 && parentElement != null) {
            parentElement = parentElement.parent as? View
        }
        return parentElement as? ViewPager2
    }

    private fun canChildScroll(orientation: Int, delta: Float): Boolean {
        // The delta follows the finger, so a positive delta (finger moving right or down) checks
        // direction -1; orientation 0 and 1 are ViewPager2's horizontal and vertical values, and
        // any other value throws.
        val direction = -delta.sign.toInt()
        return when (orientation) {
            0 -> child?.canScrollHorizontally(direction) ?: false
            1 -> child?.canScrollVertically(direction) ?: false
            else -> throw IllegalArgumentException()
        }
    }

    private fun handleTouch(ev: MotionEvent) {
        val viewPager = parentViewPager ?: return

        val orientation = viewPager.orientation
        // Passing -1f and 1f tests both directions; a child that cannot scroll at all leaves the
        // outer pager's own handling untouched.
        if (canChildScroll(orientation, -1f) || canChildScroll(orientation, 1f)) {
            when (ev.action) {
                MotionEvent.ACTION_DOWN -> {
                    touchDownX = ev.x
                    touchDownY = ev.y
                    // 让父容器不拦截该触摸事件
                    parent.requestDisallowInterceptTouchEvent(true)
                }

                MotionEvent.ACTION_MOVE -> {
                    // Positive when the finger has moved left or up from the down point.
                    val diffX = touchDownX - ev.x
                    val diffY = touchDownY - ev.y
                    // Movement along the pager's axis is halved, so a swipe only counts as along
                    // the axis when it is more than twice the cross movement; for a horizontal
                    // pager, diffX 40 and diffY 25 scale to 20 and 25 and count as across.
                    val scaledDiffX = diffX.absoluteValue * if (orientation == ViewPager2.ORIENTATION_HORIZONTAL) {
                        0.5f
                    } else {
                        1f
                    }
                    val scaledDiffY = diffY.absoluteValue * if (orientation == ViewPager2.ORIENTATION_HORIZONTAL) {
                        1f
                    } else {
                        0.5f
                    }

                    // if the user swiped more than the minimum amount in the orientation of the ViewPager
                    if (scaledDiffX > touchSlop || scaledDiffY > touchSlop) {
                        if ((orientation == ViewPager2.ORIENTATION_HORIZONTAL) == (scaledDiffY > scaledDiffX)) {
                            // user swiped perpendicular to the viewpager's scroll orientation
                            parent.requestDisallowInterceptTouchEvent(false)
                        } else {
                            // user swiped with the same orientation as the ViewPager
                            val direction = if (orientation == ViewPager2.ORIENTATION_HORIZONTAL) {
                                -diffX
                            } else {
                                -diffY
                            }
                            // if the child can scroll in the direction, disallow interception
                            if (canChildScroll(orientation, direction)) {
                                // disallow interception
                                parent.requestDisallowInterceptTouchEvent(true)
                            }else {
                                parent.requestDisallowInterceptTouchEvent(false)
                            }
                        }
                    }
                }

                else -> Unit
            }
        }
    }

    /**
     * handleTouch runs for its effect on the ancestors; the returned value is FrameLayout's
     * default intercept result.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent) = handleTouch(ev).run { super.onInterceptTouchEvent(ev) }
}
