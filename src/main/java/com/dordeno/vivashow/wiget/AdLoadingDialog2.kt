/*
 * Shows a modal wait dialog while an ad loads, with a looping Lottie animation, a percentage
 * readout and a close button that appears only after a configured delay. The constructor inflates
 * the layout and reads that delay. show() then starts a 5-second CountDownTimer whose ticks drive
 * the readout and the close button, and whose finish calls onTimeout and dismisses. Every exit
 * passes through dismiss(), which reports the elapsed wait as manual or auto, stops the timer and
 * stops the animation. User exits set canceledByUser first, so that report says manual, and then
 * invoke onCancel.
 */
package com.dordeno.vivashow.wiget

import android.app.Dialog
import android.content.Context
import android.os.CountDownTimer
import android.view.LayoutInflater
import androidx.databinding.DataBindingUtil
import com.airbnb.lottie.LottieDrawable
import com.dordeno.vivashow.base.R
import com.dordeno.vivashow.base.databinding.DialogAdCommonLoadingBinding
import com.dordeno.vivashow.utils.AnalyticsHelper
import com.dordeno.vivashow.utils.FormatUtils
import app.util.BuildFlags
import config.ConfigCenter

class AdLoadingDialog2(
    val mContext: Context,
    private val mCancelable: Boolean,
    private val onCancel: () -> Unit,
    private val adPlace: String?,
    private val onTimeout: () -> Unit,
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
     * 5s Dialog 超时
     */
    private val timeout = 5000L

    /**
     * Created in startCountdown and cancelled in dismiss; it stays null until the dialog has been
     * shown.
     */
    private var countDownTimer: CountDownTimer? = null

    /**
     * 经过配置的时长（毫秒）后才允许点击取消
     */
    private var closeDelay = 0

    /**
     * Assigned in initView, which runs from init, so it is non-null after construction.
     */
    private var binding: DialogAdCommonLoadingBinding? = null
    /**
     * super.dismiss runs first and the wait is reported next; since the report reads
     * canceledByUser, any user-cancel path must set that flag before calling dismiss.
     */
    override fun dismiss() {
        super.dismiss()
        reportWaitTime()
        countDownTimer?.cancel()
        binding?.lottieLoading?.cancelAnimation()
    }

    /**
     * Used by the back-key path; the report is sent as auto unless canceledByUser was set
     * beforehand.
     */
    fun dismissAndCancel() {
        dismiss()
        onCancel()
    }

    /**
     * The flag is set before super.cancel because the platform cancel dismisses the dialog, which
     * runs reportWaitTime and needs the manual type.
     */
    override fun cancel() {
        canceledByUser = true
        super.cancel()
        onCancel()
    }

    /**
     * 上报广告加载等待耗时
     */
    public fun reportWaitTime() {
        // With no ad place nothing is sent; the time counts milliseconds since construction, not
        // since show.
        if (adPlace == null) {
            return
        }
        AnalyticsHelper.getInstance().onKVEvent(
            context, "pro_load_waittime", hashMapOf(
                "adplace" to adPlace,
                "type" to if (canceledByUser) "manual" else "auto",
                "time" to (System.currentTimeMillis() - startTime).toString()
            )
        )
    }

    init {
        initView()
    }

    private fun initView() {
        val inflater = LayoutInflater.from(context)
        binding = DataBindingUtil.inflate(inflater, R.layout.dialog_ad_common_loading, null, false)
        val view = binding!!.root
        setContentView(view)
        setCancelable(mCancelable)
        setCanceledOnTouchOutside(mCancelable)

        binding?.apply {
            lottieLoading.apply {
                this.progress = 0f
                this.repeatCount = LottieDrawable.INFINITE
                this.imageAssetsFolder = "/"
                this.setAnimation("cloud_template_export.json")
                this.playAnimation()
            }
            // The close button starts hidden; the countdown reveals it once closeDelay has
            // elapsed.
            setShowClose(false)
            //cancel
            closeView.setOnClickListener {
                // The cancel is marked manual before dismiss so the wait report says manual; the
                // extra cancel event is sent only for the pro place.
                canceledByUser = true
                dismiss()
                if (adPlace == "pro") {
                    AnalyticsHelper.getInstance().onKVEvent(
                        context, "pro_tmp_adload_cancel", hashMapOf(
                            "type" to "poplick"
                        )
                    )
                }
                onCancel.invoke()
            }
        }

        // The config value is in seconds and is turned into milliseconds, so the default 3 gives
        // 3000 ms; release builds read the release key, and debug or test builds read the debug
        // key.
        closeDelay = ConfigCenter.getInstance().getInt(
            if (!BuildFlags.debugMode && !BuildFlags.testMode) "RELEASE_PRO_LOAD_POP_CLOSE" else "debug_pro_load_pop_close",
            3
        ).times(1000)


        binding?.apply {
            tvWaitTip.text = context.getString(com.selterel.module_resource.R.string.str_ad_wait1)
        }
    }

    fun startCountdown() {
        binding?.tvProgress?.text = "0%"
        // Ticks every 100 ms across the 5000 ms timeout.
        countDownTimer = object : CountDownTimer(timeout, 100) {
            override fun onTick(millisUntilFinished: Long) {
                // Elapsed time is the timeout minus the remaining time; with the default 3000 ms
                // delay the close button appears on the first tick at or after 3000 ms elapsed.
                if (timeout - millisUntilFinished >= closeDelay) {
                    binding?.setShowClose(true)
                }
                // The percent is elapsed*100/timeout, capped at 99, so 2500 ms elapsed shows 50%
                // and the text never reads 100%.
                binding?.tvProgress?.text =
                    FormatUtils.getNumberFormat()
                        .format(Math.min(99, (timeout - millisUntilFinished) * 100.toLong() / timeout)) + "%"
            }

            // The timeout callback runs before dismiss, and canceledByUser stays false, so the
            // report type is auto.
            override fun onFinish() {
                onTimeout.invoke()
                dismiss()
            }
        }
        countDownTimer?.start()
    }

    override fun onBackPressed() {
        // When the dialog is not cancelable, the back key does nothing at all.
        if (!mCancelable) return
        canceledByUser = true
        if (adPlace == "pro") {
            AnalyticsHelper.getInstance().onKVEvent(
                context, "pro_tmp_adload_cancel", hashMapOf(
                    "type" to "back"
                )
            )
        }
        dismissAndCancel()
    }

    override fun show() {
        super.show()
        startCountdown()
    }
}
