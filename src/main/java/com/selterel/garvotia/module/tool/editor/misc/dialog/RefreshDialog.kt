/*
 * Shows a full-screen dialog with a refresh action and a close button, fading it in on show and
 * out on dismiss. Tapping refresh calls the listener's onRefresh and then dismisses, while tapping
 * close only dismisses. Every dismiss first plays the fade-out, then waits 400 ms before closing
 * the window, and closes it only while the host Activity is not finishing.
 */
package com.selterel.garvotia.module.tool.editor.misc.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import com.selterel.garvotia.module.tool.editor.R

class RefreshDialog(
    mContext: Context,
    val listener: RefreshListener?,
) :
    Dialog(mContext, R.style.FullscreenDialog), View.OnClickListener {

    var refreshText: TextView
    var closeImage: ImageView
    var rootView: View
    /**
     * Kept so the delayed dismiss can check whether the host is a finishing Activity.
     */
    val hostContext: Context = mContext

    init {
        rootView = LayoutInflater.from(mContext).inflate(R.layout.module_tool_dialog_no_network,
            null, false)
        setContentView(rootView)
        refreshText = rootView.findViewById(R.id.tv_refresh)
        closeImage = rootView.findViewById(R.id.img_close)
        refreshText.setOnClickListener(this)
        closeImage.setOnClickListener(this)
        // Back presses and outside taps are ignored, so the dialog closes only through the two
        // buttons or a direct dismiss call.
        setCancelable(false)
    }

    override fun dismiss() {
        val fade: Animation = AnimationUtils.loadAnimation(context, android.R.anim.fade_out)
        rootView.startAnimation(fade)
        // The 400 ms delay lets the fade-out finish. The check inside skips a host that is
        // finishing or a dialog no longer showing, so a second dismiss call does nothing.
        rootView.postDelayed({
            if (hostContext is Activity) {
                if (!hostContext.isFinishing && isShowing) {
                    super.dismiss()
                }
            }
        }, 400)
    }

    override fun onClick(v: View?) {
        if (v == refreshText) {
            listener?.onRefresh()
            dismiss()
        } else if (v == closeImage) {
            dismiss()
        }
    }

    override fun show() {
        super.show()
        val fade: Animation = AnimationUtils.loadAnimation(context, android.R.anim.fade_in)
        rootView.startAnimation(fade)
    }

    interface RefreshListener {
        fun onRefresh()
        fun onClose()
    }
}
