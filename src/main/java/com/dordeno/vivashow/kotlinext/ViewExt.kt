/*
 * View, RecyclerView and DrawerLayout extensions that turn listener callbacks into lambdas,
 * throttle clicks and change visibility. Both throttled-click helpers reuse
 * DebounceClickListener.CLICK_INTERVAL, but each call captures its own last-click time. The drawer
 * helpers fall back to private no-op functions for callbacks the caller leaves out.
 */
package com.dordeno.vivashow.kotlinext

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.graphics.Rect
import android.view.View
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.util.ViewAlphaHelper
import java.util.Calendar

fun View.setThrottledClickListener(
    listener: View.OnClickListener,
) {
    // The lambda below captures this variable, so each view and each call has its own window.
    // setOnClickListener replaces any listener set earlier on the view.
    var lastTime = 0L // 使用Long来标识时间

    setOnClickListener {
        //获取当前系统时间的毫秒数
        val currentTime = Calendar.getInstance().timeInMillis

        // Same rule as DebounceClickListener: the first click passes, and clicks within 2000 ms of
        // it are dropped without moving the window.
        if (currentTime - lastTime > DebounceClickListener.CLICK_INTERVAL) { //两次点击间隔大于指定的防抖间隔;
            lastTime = currentTime //更新上一次点击的时间;
            listener.onClick(this)
        }
    }
}

/**
 * 页面设置防抖的点击监听事件
 * @param onClick function body
 */
fun View.setThrottledClick(onClick: (View) -> Unit) {
    // This copy is separate from the one in setThrottledClickListener. Calling the function again
    // installs a fresh listener whose window starts at 0.
    var lastTime = 0L // 使用Long来标识时间

    setOnClickListener {
        //获取当前系统时间的毫秒数
        val currentTime = Calendar.getInstance().timeInMillis

        if (currentTime - lastTime > DebounceClickListener.CLICK_INTERVAL) { //两次点击间隔大于指定的防抖间隔;
            lastTime = currentTime //更新上一次点击的时间;
            onClick(this)
        }
    }
}

/**
 * delegate to very specific [ViewAlphaHelper] tool
 */
fun View?.hideDelegate() = ViewAlphaHelper.hide(this)

/**
 * delegate to very specific [ViewAlphaHelper] tool
 */
fun View?.showDelegate() = ViewAlphaHelper.show(this)

/**
 * fades the view in from transparent over one second
 */
fun View.fadeIn() {
    // On start the view is made visible at alpha 0. On end alpha is forced to 1 and scale reset to
    // 1, so the view ends fully shown at normal size.
    val set = object : AnimatorListenerAdapter() {
        override fun onAnimationStart(animation: Animator) {
            super.onAnimationStart(animation)
            visibility = View.VISIBLE
            alpha = 0f
        }

        override fun onAnimationEnd(animation: Animator) {
            super.onAnimationEnd(animation)
            scaleX = 1f
            scaleY = 1f
            alpha = 1f
        }
    }
    // ViewPropertyAnimator holds one listener, so this replaces any listener set before; 1000 ms
    // is the one-second fade.
    animate().alpha(1f).setDuration(1000).setListener(set)
}

/**
 * common methods for visibility changes
 */
fun View?.setVisible() {
    this?.visibility = View.VISIBLE
}

fun View?.setGone() {
    this?.visibility = View.GONE
}

/**
 * newState is RecyclerView's SCROLL_STATE_* value, passed through unchanged. The listener is added
 * alongside earlier ones.
 */
fun RecyclerView.addScrollStateListener(onChanged: ((Int) -> Unit)) {
    addOnScrollListener(object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            onChanged.invoke(newState)
        }
    })
}

fun RecyclerView.addStaggeredSpacing(spacing: Int) {
    // Other layout managers get no decoration, and the function returns without any signal.
    if (layoutManager !is StaggeredGridLayoutManager) {
        return
    }
    addItemDecoration(object : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            val position = parent.getChildAdapterPosition(view)
            val lp = view.layoutParams as StaggeredGridLayoutManager.LayoutParams
            // Span 0 gets no left offset and every other span gets spacing, so gaps fall only
            // between columns. With two spans and spacing 8, the second column sits 8 px from the
            // first.
            when (lp.spanIndex) {
                0 -> outRect.left = 0
                else -> outRect.left = spacing
            }
            // With two spans, position 0 in span 0 and position 1 in span 1 get top 0, while
            // position 2 gets top spacing. NO_POSITION (-1) also gets 0.
            if (position > lp.spanIndex) {
                outRect.top = spacing
            } else {
                outRect.top = 0
            }
        }
    })
}

/**
 * Only state changes are forwarded; slide, open and close events are ignored.
 */
fun DrawerLayout.addDrawerStateListener(onDrawerStateChange: ((Int) -> Unit)) {
    addDrawerListener(object : DrawerLayout.DrawerListener {
        override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
        }

        override fun onDrawerOpened(drawerView: View) {
        }

        override fun onDrawerClosed(drawerView: View) {
        }

        override fun onDrawerStateChanged(newState: Int) {
            onDrawerStateChange.invoke(newState)
        }
    })
}
/**
 * 侧边弹框多状态监听
 * [onDrawerStateChange] DrawerLayout.DrawerListener.STATE_**
 */
fun DrawerLayout.addDrawerListener(
    onDrawerStateChange: ((Int) -> Unit) = ::ignoreDrawerState,
    onDrawerSlide: ((Float) -> Unit) = ::ignoreSlideOffset,
    onDrawerClosed: (() -> Unit) = ::ignoreDrawerClosed,
    onDrawerOpened: (() -> Unit) = ::ignoreDrawerOpened
) {
    // Members win over extensions, so this call picks DrawerLayout's own addDrawerListener and
    // does not recurse.
    addDrawerListener(object : DrawerLayout.DrawerListener {
        override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
            onDrawerSlide.invoke(slideOffset)
        }

        override fun onDrawerOpened(drawerView: View) {
            onDrawerOpened.invoke()
        }

        override fun onDrawerClosed(drawerView: View) {
            onDrawerClosed.invoke()
        }

        override fun onDrawerStateChanged(newState: Int) {
            onDrawerStateChange.invoke(newState)
        }
    })
}

/**
 * No-op defaults for the callbacks a caller of addDrawerListener leaves out.
 */
private fun ignoreDrawerState(value: Int) {}

private fun ignoreSlideOffset(value: Float) {}

private fun ignoreDrawerClosed() {}

private fun ignoreDrawerOpened() {}
