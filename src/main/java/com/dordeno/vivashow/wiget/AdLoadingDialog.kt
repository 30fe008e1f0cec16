/*
 * Shows a loading dialog while an ad loads: a looping Lottie animation, a percentage over a
 * 20-second timer, a rotating wait tip, and a close button that appears after a configured delay.
 * The view is built at construction, and show() starts the countdown. Every dismiss cancels the
 * timer and animation and reports how long the user waited. The close button and the back key mark
 * the wait as manually cancelled before dismissing, log a cancel event for the "pro" place, and
 * run onCancelCallback; a plain dismiss() does not run the callback.
 */
package com.dordeno.vivashow.wiget

import android.app.Dialog
import android.content.Context
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import androidx.databinding.DataBindingUtil
import app.util.BuildFlags
import com.dordeno.vivashow.base.R
import com.dordeno.vivashow.base.databinding.DialogAdCommonLoadingBinding
import com.dordeno.vivashow.utils.FormatUtils
import com.dordeno.vivashow.utils.UserBehaviorServiceHolder
import config.ConfigCenter
import kotlin.math.min

class AdLoadingDialog(
    val hostContext: Context,
    private val cancelable: Boolean,
    private val onCancelCallback: () -> Unit,
    private val waitTexts: ArrayList<String>?,
    private val adPlace: String?,
    private val ttid: String?
) : Dialog(hostContext, R.style.LoadingDialog) {

    private var countDownTimer: CountDownTimer? = null
    private var binding: DialogAdCommonLoadingBinding? = null
    /**
     * Stored in milliseconds; the config value is in seconds and is multiplied by 1000 in
     * initView.
     */
    private var closeDelayMillis = 0
    private var cancelledManually = false
    private val timeoutMillis = 20000L
    /**
     * Taken when the dialog object is created, not when it is shown, so the reported wait includes
     * any time before show().
     */
    private val startTime = System.currentTimeMillis()

    init {
        initView()
    }

    override fun dismiss() {
        super.dismiss()
        // Runs on every dismiss, including the one triggered by cancel or back, so each dismissal
        // sends one wait-time event.
        reportWaitTime()
        countDownTimer?.cancel()
        binding?.lottieLoading?.cancelAnimation()
    }

    fun dismissWithCallback() {
        dismiss()
        onCancelCallback.invoke()
    }

    fun reportWaitTime() {
        // With no ad place nothing is reported.
        val adPlace = adPlace ?: return
        val param = hashMapOf(
            "adplace" to adPlace,
            "type" to if (cancelledManually) "manual" else "auto",
            "time" to (System.currentTimeMillis() - startTime).toString()
        )
        if (ttid != null) {
            param["ttid"] = ttid
        }

        UserBehaviorServiceHolder.getUserBehaviorService().onKVEvent(context, "pro_load_waittime", param)
    }

    fun initView() {
        binding = DataBindingUtil.inflate(
            LayoutInflater.from(context),
            R.layout.dialog_ad_common_loading,
            null,
            false
        )
        setContentView(binding!!.root)
        setCancelable(cancelable)
        // One flag governs both the back-key cancel and the outside-touch cancel.
        setCanceledOnTouchOutside(cancelable)
        binding?.run {
            lottieLoading.progress = 0f
            // A repeat count of -1 makes the animation loop for as long as the dialog is open.
            lottieLoading.repeatCount = -1
            lottieLoading.setImageAssetsFolder("/")
            lottieLoading.setAnimation("cloud_template_export.json")
            lottieLoading.playAnimation()
            // The close button starts hidden; onTick reveals it once closeDelayMillis has passed.
            setShowClose(false)
        }
        binding?.closeView?.setOnClickListener { onCancelClicked(it) }
        // Debug and internal builds read a separate config key; both fall back to 3 seconds, which
        // gives 3000 ms.
        closeDelayMillis = if (BuildFlags.isDebug || BuildFlags.isInternal) {
            ConfigCenter.getInstance().getInt("debug_pro_load_pop_close", 3)
        } else {
            ConfigCenter.getInstance().getInt("RELEASE_PRO_LOAD_POP_CLOSE", 3)
        }.times(1000)
    }

    private fun onCancelClicked(it: View) {
        // Set before dismiss() so the wait-time report made inside dismiss records "manual".
        cancelledManually = true
        dismiss()
        if (adPlace == "pro") {
            UserBehaviorServiceHolder
                .getUserBehaviorService()
                .onKVEvent(context, "pro_tmp_adload_cancel", hashMapOf("type" to "poplick"))
        }
        onCancelCallback.invoke()
    }

    fun startCountDown() {
        binding?.tvProgress?.text = "0%"
        // Ticks every 100 ms for 20 seconds; onFinish does nothing, so after the timeout the
        // dialog stays open at its last text.
        countDownTimer = object : CountDownTimer(timeoutMillis, 100) {
            override fun onTick(millisUntilFinished: Long) {
                val pastTime = timeoutMillis - millisUntilFinished
                if (pastTime >= closeDelayMillis) {
                    // Called on every tick once the delay has passed, not only the first time.
                    binding?.setShowClose(true)
                }
                // Progress is elapsed/150 capped at 99: 7500 ms gives 50%, and from 14850 ms on it
                // stays at 99%, so it never shows 100.
                binding?.tvProgress?.text = "${FormatUtils.getNumberFormat()
                    .format(
                        min(99L, (timeoutMillis- millisUntilFinished) / 150))
                }%"
                // The remaining time modulo 6000 cycles the tip every 2 seconds; for example 13500
                // ms remaining gives 1500 and the first tip. At exactly 2000 or 4000, the earlier
                // branch wins.
                val offsetTime = millisUntilFinished % 6000
                when {
                    offsetTime >= 0 && offsetTime <= 2000 -> {
                        // When waitTexts is supplied, its first entry is shown in every phase;
                        // only the fallback resource strings rotate.
                        binding?.tvWaitTip?.text =
                            waitTexts?.get(0) ?: context.getString(com.selterel.module_resource.R.string.str_ad_wait1)
                    }
                    offsetTime >= 2000 && offsetTime <= 4000 -> {
                        binding?.tvWaitTip?.text =
                            waitTexts?.get(0) ?: context.getString(com.selterel.module_resource.R.string.str_ad_wait2)
                    }
                    offsetTime >= 4000 && offsetTime <= 6000 -> {
                        binding?.tvWaitTip?.text =
                            waitTexts?.get(0) ?: context.getString(com.selterel.module_resource.R.string.str_ad_wait3)
                    }
                    else -> {
                        binding?.tvWaitTip?.text =
                            waitTexts?.get(0) ?: context.getString(com.selterel.module_resource.R.string.str_ad_wait3)
                    }
                }
            }

            override fun onFinish() {}
        }
        countDownTimer?.start()
    }

    override fun onBackPressed() {
        // Marked as manual before the superclass handles the key, so any dismiss it triggers
        // reports "manual".
        cancelledManually = true
        super.onBackPressed()
        // The superclass cancels and dismisses only when cancelable; with cancelable false the
        // dialog is still showing at this point and is dismissed below.
        if (adPlace == "pro") {
            UserBehaviorServiceHolder
                .getUserBehaviorService()
                .onKVEvent(context, "pro_tmp_adload_cancel", hashMapOf("type" to "back"))
        }
        // Back always runs the cancel callback, whatever the cancelable setting is.
        if (isShowing) dismissWithCallback() else onCancelCallback.invoke()
    }

    override fun show() {
        super.show()
        // Each show starts a new countdown from 0%.
        startCountDown()
    }
}
