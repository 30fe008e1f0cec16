/*
 * Hides the animated container when its animation ends and clears the animation from the view;
 * start and repeat events are ignored.
 */
package com.selterel.vivashow

import android.view.View
import android.view.animation.Animation
import android.view.animation.Animation.AnimationListener

class HideAnimationListener(val activity: GalleryTemplateActivity) : AnimationListener {
    override fun onAnimationStart(animation: Animation) {
    }

    override fun onAnimationEnd(animation: Animation) {
        activity.binding.animatedContainer.visibility = View.GONE
        activity.binding.animatedView.clearAnimation()
    }

    override fun onAnimationRepeat(animation: Animation) {
    }
}
