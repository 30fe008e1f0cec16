/*
 * Shows a download progress dialog that the back key cannot close, with a looping animation, a
 * percentage label and a cancel button. Callers set the listener and max, show the dialog, then
 * push progress with setProgress once it has started. Each update stores the value in the binding
 * and posts one message, whose handler rewrites the label. Cancel pauses the download through the
 * listener and dismisses the dialog.
 */
package com.selterel.garvotia.tool.download

import android.animation.ValueAnimator
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import com.dordeno.vivashow.library.commonutils.R
import com.dordeno.vivashow.library.commonutils.databinding.VivashowDownloadDialogBinding
import com.lorlavia.mobile.common.service.download.IDownloadListener
import logging.Logger
import java.util.concurrent.ScheduledExecutorService

/**
 * simple DialogFragment
 * for show & listen download progress change
 */
class CustomDownloadDialogFragment : DialogFragment() {

    companion object {
        private const val TAG = "com.selterel.garvotia.tool.download.CustomDownloadDialogFragment"
    }


    private var mBinding: VivashowDownloadDialogBinding? = null

    private var mMax = 0

    private var executorService: ScheduledExecutorService? = null

    private var mHasStarted = false

    private var startSchededIndex = 0

    private var cancleStr = "Cancel"

    private var mViewUpdateHandler: Handler? = null

    private var iDownloadListener: IDownloadListener? = null


    /**
     * Reads the value last stored by setProgress from the binding; returns 0 before the view is
     * created.
     */
    fun getProgress(): Int {
        if (mBinding != null) {
            return mBinding!!.progress as Int
        }
        return 0
    }


    /**
     * Sends a message only if none is pending, so a burst of updates collapses into one label
     * refresh that shows the latest stored value.
     */
    private fun onProgressChanged() {
        val handler = mViewUpdateHandler
        if (handler != null && !handler.hasMessages(0)) {
            handler.sendEmptyMessage(0)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        if (dialog!!.window != null) {
            dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        // swallow the back key so the dialog cannot be dismissed with it
        dialog!!.setOnKeyListener { _, keyCode, _ ->
            keyCode == KeyEvent.KEYCODE_BACK
        }

        // Shadows the inflater parameter with one built from the fragment's context.
        val inflater: LayoutInflater = LayoutInflater.from(context)
        mBinding = DataBindingUtil.inflate(
            inflater,
            R.layout.vivashow_download_dialog,
            null,
            false
        )
        // Starts the loading animation from its beginning and loops it until the view goes away.
        mBinding?.loadingAnimation?.run {
            setProgress(0f)
            repeatCount = ValueAnimator.INFINITE
            imageAssetsFolder = "/"
            setAnimation("cloud_template_export.json")
            playAnimation()
        }

        // Does nothing when no listener is set or the fragment is no longer added; otherwise it
        // pauses the download before dismissing.
        mBinding?.cancelView?.setOnClickListener {
            val listener = iDownloadListener
            listener?.let {
                if (isAdded) {
                    it.onDownloadPause()
                    dismiss()
                }
            }
        }

        // Created without a looper argument, the handler runs on the thread calling onCreateView.
        // It reads progress when the message is handled, e.g. a stored 40 becomes the text 40%.
        mViewUpdateHandler = object : Handler() {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                val progress: Int = mBinding?.progress ?: 0
                Logger.log(TAG, "progress Bar :$progress")
                mBinding?.progressText?.text = "$progress%"
            }
        }

        if (mMax > 0) {
            setMax(mMax)
        }
        // Fills the label right away, showing 0% until a value arrives.
        onProgressChanged()
        return mBinding!!.root
    }

    override fun onStart() {
        super.onStart()
        mHasStarted = true
    }

    override fun onStop() {
        super.onStop()
        mHasStarted = false
    }

    fun setMax(max: Int) {
        mMax = max
    }

    /**
     * Values sent before onStart or after onStop are dropped, not queued, so the label keeps its
     * previous percentage.
     */
    fun setProgress(value: Int) {
        //  只有 OnStart 之后才能调用 setProgress
        if (mHasStarted) {
            mBinding?.progress = value
            onProgressChanged()
        }
    }

    fun getMax(): Int {
        return mMax
    }

    fun setCancleStr(cancle: String) {
        cancleStr = cancle
    }

    fun setDialogDownloadListener(listener: IDownloadListener?) {
        iDownloadListener = listener
    }
}
