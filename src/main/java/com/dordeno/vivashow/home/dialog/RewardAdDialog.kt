/*
 * A full-screen dialog with a transparent window that inflates a data-bound layout and reports its
 * stored type to a registered callback when the confirm button is tapped. The close button only
 * dismisses the dialog. Callers set the type through applyType or bindAdConfig and register a
 * callback before the user taps confirm. Confirm does not dismiss the dialog by itself.
 */
package com.dordeno.vivashow.home.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import androidx.databinding.DataBindingUtil
import com.dordeno.vivashow.config.FloatBannerAdConfig
import com.dordeno.vivashow.home.R
import com.dordeno.vivashow.home.databinding.VivashowHomeRewardAdDialogBinding

class RewardAdDialog @JvmOverloads constructor(context: Context) : Dialog(context) {

    val binding: VivashowHomeRewardAdDialogBinding = DataBindingUtil.inflate<VivashowHomeRewardAdDialogBinding>(
        LayoutInflater.from(context),
        R.layout.vivashow_home_reward_ad_dialog,
        null,
        false
    )
    /**
     * Passed unchanged to RewardAdCallback.onResult, and stays 0 until applyType or bindAdConfig
     * sets it.
     */
    var type: Int = 0

    init {
        setContentView(binding.root)
        binding.btnConfirm.setOnClickListener { notifyCallback(it) }
        binding.btnClose.setOnClickListener { dismissDialog(it) }
    }

    fun dismissDialog(view: View) {
        dismiss()
    }


    fun notifyCallback(view: View) {
        callback?.onResult(type)
    }


    private var callback: RewardAdCallback? = null

    fun setCallback(function: RewardAdCallback) {
        callback = function
    }

    interface RewardAdCallback {
        fun onResult(type: @TypeUseAnnotation Int)
    }

    fun dismissOnCancel(view: View) {
        dismiss()
    }

    fun applyType(type: Int) {
        this.type = type
    }

    /**
     * The type is stored even when adConfig is null, and in that case the binding keeps whatever
     * config it had before.
     */
    fun bindAdConfig(adConfig: FloatBannerAdConfig?, type: Int) {
        this.type = type
        adConfig?.let {
            binding.setAdConfig(adConfig)
        }
    }

    /**
     * This runs on each start, so the window fills the screen in both directions with a
     * transparent background behind the layout.
     */
    override fun onStart() {
        super.onStart()
        window?.also {
            it.attributes = it.attributes.apply {
                width = WindowManager.LayoutParams.MATCH_PARENT
                height = WindowManager.LayoutParams.MATCH_PARENT
            }
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

}
