/*
 * Gives panels a content view built on first show, plus show and dismiss animations. The first
 * show inflates the subclass layout into the container, binds the title view and calls setupViews;
 * later shows reuse that view and replay the show animation. The showing flag flips when each
 * animation starts, and the dismiss listener checks it so a show issued mid-dismiss is not hidden.
 */
package com.selterel.garvotia.module.tool.editor.misc.panel

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import com.selterel.library.widget.component.view.PanelTitleView
import com.selterel.garvotia.module.tool.editor.R

abstract class BasePanel : Panel {

    lateinit var context: Context

    var contentView: View ?= null

    lateinit var titleView: PanelTitleView

    private var showing = false

    override fun isShowing(): Boolean {
        return showing
    }

    override fun show(container: ViewGroup) {
        // Inflation happens once, so later shows reuse the view in the container it was first
        // added to.
        if (contentView == null) {
            context = container.context
            contentView = LayoutInflater.from(container.context)
                .inflate(getLayoutId(), container, false)
            contentView?.let {
                container.addView(contentView)
                startShowAnimation(contentView!!)
                // Context and titleView are set before setupViews, so subclasses can use both
                // there.
                titleView = it.findViewById(R.id.panel_title)
                setupViews(contentView!!)
            }
        }
        // After a first-show inflation, showing is already true, so this block normally adds
        // nothing on that call.
        contentView?.let {
            // Animates from GONE or from a running dismiss, so calling show on a shown panel is a no-op.
            if (it.visibility == View.GONE || !showing) {
                it.clearAnimation()
                it.visibility = View.VISIBLE
                startShowAnimation(it)
            }
        }
    }

    override fun dismiss() {
        contentView?.let {
            startDismissAnimation(it)
        }
    }

    abstract fun init()

    abstract fun getLayoutId(): Int

    abstract fun setupViews(view: View)

    private fun startShowAnimation(contentView: View) {
        val animation = AnimationUtils.loadAnimation(contentView.context, R.anim.panel_show_anim)
        contentView.startAnimation(animation)
        showing = true
    }

    private fun startDismissAnimation(contentView: View) {
        val animation = AnimationUtils.loadAnimation(contentView.context, R.anim.panel_dismiss_anim)
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                // Reaching GONE is what lets the next show replay the show animation. A show
                // that cut this animation short keeps the panel visible.
                if (!showing) contentView.visibility = View.GONE
            }

            override fun onAnimationRepeat(animation: Animation?) {

            }
        })
        contentView.startAnimation(animation)
        // Cleared when dismissal starts, not when it ends, so isShowing reports false during the
        // animation.
        showing = false
    }

}
