/*
 * When the animation ends, sets the MotionEvent's action to ACTION_UP, then runs the fragment's
 * tabFirstGuide2 step, and only after that recycles the event.
 */
package com.dordeno.vivashow.home.page

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.MotionEvent

class TabGuideAnimatorListener(
    private val event: MotionEvent,
    private val fragment: HomeFragment,
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        event.action = MotionEvent.ACTION_UP
        fragment.tabFirstGuide2()
        event.recycle()
    }
}
