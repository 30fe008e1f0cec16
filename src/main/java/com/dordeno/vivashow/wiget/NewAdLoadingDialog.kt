/*
 * Shows a modal progress dialog for a long task, either watermark removal or resolution
 * enhancement, chosen by the from argument, with a still image or a looping bundled video. The
 * constructor inflates the layout, wires the close button and reads the close delay. show() starts
 * a 20-second CountDownTimer that updates the percentage text and the progress bar and reveals the
 * close button. dismiss() pauses the video, reports the elapsed wait with an optional ttid and
 * stops the timer. User exits set canceledByUser before dismissing, so the report says manual, and
 * then call onCancel.
 */
package com.dordeno.vivashow.wiget

import android.app.Dialog
import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import androidx.databinding.DataBindingUtil
import app.util.BuildFlags
import com.dordeno.vivashow.base.R
import com.dordeno.vivashow.base.databinding.DialogNewAdCommonLoadingBinding
import com.dordeno.vivashow.utils.AnalyticsHelper
import com.dordeno.vivashow.utils.FormatUtils
import app.glide.GlideUtils
import config.ConfigCenter

class NewAdLoadingDialog(
    val mContext: Context,
    private val mCancelable: Boolean,
    private val onCancel: () -> Unit,
    val from: String,
    private val adPlace: String?,
    private val ttid: String?,
) :
    Dialog(mContext, R.style.LoadingDialog) {
    /**
     * 进入Dialog 的开始时间
     */
    private val startTime = System.currentTimeMillis()

    /**
     * 主动取消，自动取消
     */
    private var canceledByUser: Boolean = false

    /**
     * 20s Dialog 超时
     */
    private val timeout = 20000L


    /**
     * Started in startCountdown and cancelled in dismiss.
     */
    private var countDownTimer: CountDownTimer? = null

    /**
     * 3s 后才允许点击取消
     */
    private var closeDelay = 0

    private var binding: DialogNewAdCommonLoadingBinding? = null


    /**
     * The video pauses before the window closes; the report reads canceledByUser, so that flag
     * must be set before this runs.
     */
    override fun dismiss() {
        binding?.videoView?.pause()
        super.dismiss()
        reportWaitTime()
        countDownTimer?.cancel()
    }

    fun dismissAndCancel() {
        dismiss()
        onCancel()
    }

    /**
     * 上报广告加载等待耗时
     */
    public fun reportWaitTime() {
        if (adPlace == null) {
            return
        }
        // The keys adplace, type and time are always present; ttid is added only when it is
        // non-null.
        val paramMap = hashMapOf(
            "adplace" to adPlace,
            "type" to if (canceledByUser) "manual" else "auto",
            "time" to (System.currentTimeMillis() - startTime).toString()
        )
        if (ttid != null) {
            paramMap["ttid"] = ttid
        }
        AnalyticsHelper.getInstance().onKVEvent(
            context, "pro_load_waittime", paramMap
        )
    }

    init {
        initView()
    }

    private fun initView() {
        val inflater = LayoutInflater.from(context)
        binding =
            DataBindingUtil.inflate(inflater, R.layout.dialog_new_ad_common_loading, null, false)
        val view = binding!!.root
        setContentView(view)
        setCancelable(mCancelable)
        setCanceledOnTouchOutside(mCancelable)

        // The close button stays hidden until closeDelay has elapsed.
        binding?.setShowClose(false)
        binding?.apply {
            closeView.setOnClickListener {
                canceledByUser = true
                dismiss()
                onCancel.invoke()
            }
        }

        when {
            "watermark" == from -> {
                // Watermark mode shows a static image and hides the video.
                binding?.ivCover?.visibility = View.VISIBLE
                binding?.videoView?.visibility = View.GONE
                GlideUtils.load(
                    binding?.ivCover,
                    R.drawable.mast_remove_watermark_pic
                )
                binding?.tvTitle?.text = "Watermark is being removed"
            }
            "resolution" == from -> {
                // Resolution mode plays a bundled raw video, looped once prepared; any other from
                // value keeps the layout defaults and leaves the title unset.
                binding?.videoView?.apply {
                    visibility = View.VISIBLE
                    setVideoURI(Uri.parse("android.resource://${context.packageName}/${R.raw.photo_enhancer}"))
                    setOnPreparedListener(MediaPlayer.OnPreparedListener {
                        it.isLooping = true
                    })
                    start()
                }
                binding?.ivCover?.visibility = View.INVISIBLE
                binding?.tvTitle?.text = "High quality video is being\nprocessed..."
            }
        }
        // The value is used directly as milliseconds, with a default of 3000; release builds read
        // the release key, and debug or test builds read the debug key.
        closeDelay = ConfigCenter.getInstance()
            .getInt(
                if (!BuildFlags.debugMode && !BuildFlags.testMode) "RELEASE_PRO_LOAD_POP_CLOSE" else "debug_pro_load_pop_close",
                3000
            )
    }

    fun startCountdown() {
        binding?.tvProgress?.text = "0%"

        // Ticks every 100 ms across 20000 ms.
        countDownTimer = object : CountDownTimer(timeout, 100) {
            override fun onTick(millisUntilFinished: Long) {
                if (timeout - millisUntilFinished >= closeDelay) {
                    binding?.setShowClose(true)
                }

                // The text percent divides elapsed time by 15000 rather than by the timeout,
                // capped at 99: 7500 ms elapsed shows 50%, and 99% is reached at 14850 ms.
                binding?.tvProgress?.text =
                    FormatUtils.getNumberFormat()
                        .format(Math.min(99, (timeout - millisUntilFinished) * 100.toLong() / 15000)) + "%"
                // The bar uses elapsed/150, capped at 99, which matches the text: 7500 ms gives
                // 50.
                binding?.progressBar?.progress = Math.min(99, (timeout - millisUntilFinished) / 150).toInt()
            }

            override fun onFinish() {
            }
        }
        countDownTimer?.start()
    }

    /**
     * super.onBackPressed cancels the dialog only when it is cancelable; if the dialog is still
     * showing afterwards it is dismissed here anyway, and onCancel runs in both cases.
     */
    override fun onBackPressed() {
        canceledByUser = true
        super.onBackPressed()
        if (isShowing) dismissAndCancel() else onCancel()
    }

    /**
     * The countdown starts on every show, after the window is up.
     */
    override fun show() {
        super.show()
        startCountdown()
    }
}
