/*
 * At animation end, rewrites the held motion event as ACTION_UP, dispatches it to the view pager
 * and recycles it, so it must not be reused afterwards.
 */
package com.selterel.garvotia.module.tool.editor.misc.preview

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.MotionEvent

class ReleaseTouchListener(
    private val event: MotionEvent,
    private val activity: TemplateWheelActivity,
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        event.action = MotionEvent.ACTION_UP
        activity.binding.viewPager.dispatchTouchEvent(event)
        event.recycle()
    }
}
