/*
 * Animator listener that, when the animation ends, sets the given MotionEvent's action to
 * ACTION_UP and then recycles it, so the event must not be used afterward.
 */
package com.dordeno.vivashow.home.page

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.MotionEvent

class RecycleMotionAnimatorListener(
    private val event: MotionEvent,
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        event.action = MotionEvent.ACTION_UP
        event.recycle()
    }
}
