/*
 * Shows a fullscreen dialog offering to unlock 720p or 1080p export, either by watching a video or
 * by going pro, and reports the choice to a Listener. The texts and the meaning of the two buttons
 * depend on the unlock type. Type 3 turns the main button into the pro option and the secondary
 * one into watch video, while other types offer watch video and a decline. Exposure is logged when
 * the dialog is constructed, and each click is logged with the same type tag. show and dismiss are
 * wrapped in fade animations.
 */
package com.selterel.garvotia.module.tool.editor.misc.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import appcontext.AppContextHolder
import com.dordeno.vivashow.utils.UserBehaviorServiceHolder
import com.selterel.garvotia.module.tool.editor.R
import java.util.HashMap

class UnlockHdDialog(val mContext: Context, private val unLockType: Int, val expType: Int = 1, val listener: Listener?) : Dialog(mContext, R.style.FullscreenDialog), View.OnClickListener {
    var rootView: View = LayoutInflater.from(mContext).inflate(R.layout.module_tool_dialog_unlock_hd, null, false)
    /**
     * This is the analytics tag: unlock type 2 with expType 2 gives 1080ad, type 2 with any other
     * expType gives 720ad, and every other type gives the subAd variants, so type 3 with expType 1
     * gives 720subAd.
     */
    private val type: String by lazy {
        if (unLockType == 2) {
            if (expType == 2) "1080ad" else "720ad"
        } else {
            if (expType == 2) "1080subAd" else "720subAd"
        }
    }
    var titleView: TextView
    var contentView: TextView
    var watchVideoView: TextView
    var cancelView: TextView
    var closeView: ImageView

    init {
        setContentView(rootView)
        titleView = rootView.findViewById(R.id.tv_title)
        contentView = rootView.findViewById(R.id.tv_content)
        watchVideoView = rootView.findViewById(R.id.tv_watch_video)
        cancelView = rootView.findViewById(R.id.tv_cancel)
        closeView = rootView.findViewById(R.id.iv_close)
        val resolutionString: String
        // Only expType 2 means 1080p; every other value, including the default 1, shows the 720p
        // texts.
        if (expType == 2) {
            titleView.text = mContext.getString(R.string.unlock_hd_1080)
            resolutionString = "1080p"
        } else {
            titleView.text = mContext.getString(R.string.unlock_hd_720)
            resolutionString = "720p"
        }
        if (3 == unLockType) {
            contentView.text = mContext.getString(R.string.hd_watch_video_and_pro, resolutionString)
            watchVideoView.text = mContext.getString(R.string.unlock_mast_pro)
            cancelView.text = mContext.getString(R.string.watch_video)
        } else {
            contentView.text = mContext.getString(R.string.hd_watch_video, resolutionString)
            watchVideoView.text = mContext.getString(R.string.watch_video)
            cancelView.text = mContext.getString(R.string.no_thanks)
        }
        watchVideoView.setOnClickListener(this)
        cancelView.setOnClickListener(this)
        closeView.setOnClickListener(this)
        reportExposure()
    }

    override fun dismiss() {
        val animation = AnimationUtils.loadAnimation(context, android.R.anim.fade_out)
        rootView.startAnimation(animation)
        // really dismiss once the fade-out animation has finished
        rootView.postDelayed({
            if (mContext is Activity && !mContext.isFinishing && isShowing) {
                super.dismiss()
            }
        }, 400)
    }

    private fun reportExposure() {
        val args = HashMap<String, String>()
        args["type"] = type
        UserBehaviorServiceHolder.getUserBehaviorService()
            .onKVEvent(AppContextHolder.getAppContext(), "HD_Export_Popup_Exposure_V1_2_9", args)
    }

    /**
     * The main button means pro for type 3 and video otherwise, the secondary button means video
     * for type 3 and close otherwise, and the close icon always reports close. Each path logs the
     * click, calls the listener, then starts the fade-out dismiss.
     */
    override fun onClick(v: View?) {
        if (v == watchVideoView) {
            if (3 == unLockType) {
                reportClick("subscribe")
                listener?.onGotoGpPro()
            } else {
                reportClick("ad")
                listener?.onWatchVideo()
            }
            dismiss()
        } else if (v === cancelView) {
            if (3 == unLockType) {
                reportClick("ad")
                listener?.onWatchVideo()
            } else {
                reportClick("close")
                listener?.onClose()
            }
            dismiss()
        } else if (v === closeView) {
            reportClick("close")
            listener?.onClose()
            dismiss()
        }
    }

    private fun reportClick(operation: String) {
        val args = HashMap<String, String>()
        args["type"] = type
        args["operation"] = operation
        UserBehaviorServiceHolder.getUserBehaviorService()
            .onKVEvent(AppContextHolder.getAppContext(), "HD_Export_Popup_Click_V1_2_9", args)
    }

    override fun show() {
        super.show()
        val animation = AnimationUtils.loadAnimation(context, android.R.anim.fade_in)
        rootView.startAnimation(animation)
    }

    interface Listener {
        fun onGotoGpPro()
        fun onWatchVideo()
        fun onClose()
    }
}
