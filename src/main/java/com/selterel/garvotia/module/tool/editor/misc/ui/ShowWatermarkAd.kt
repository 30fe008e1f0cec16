/*
 * Shows a loading dialog, then asks the watermark helper to show an ad, with WatermarkAdListener
 * receiving the load events. The callback given to the loading dialog releases the helper, reports
 * the reward as cancelled and shows a failure toast. The callback given to tryShow closes every
 * dialog, hides the logo, layout and overlay, and logs a success event keyed by the template's
 * ttid.
 */
package com.selterel.garvotia.module.tool.editor.misc.ui

import android.view.View
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import appcontext.AppContextHolder
import com.dordeno.vivashow.utils.UserBehaviorServiceHolder
import com.brareza.vivashow.library.commonutils.ToastUtils
import loading.LoadingManager

suspend fun TemplateVVCEditorFragment.showWatermarkAd(activity: FragmentActivity) {
    LoadingManager
        .showFromLoading(context, false, "watermark", "remove_logo", null) {
            watermarkHelper.release()
            watermarkHelper.reportRewardCancelled()
            ToastUtils.showWithType(
                this.activity,
                AppContextHolder.context.getString(com.dordeno.vivashow.base.R.string.str_ad_load_cancel),
                Toast.LENGTH_LONG,
                ToastUtils.ToastType.FAILED
            )
        }
    watermarkHelper.tryShow(activity, WatermarkAdListener(this), WatermarkAdAdapter()) {
        LoadingManager.dismissAllDialogs()
        binding.watermarkLogo.visibility = View.GONE
        binding.watermarkLayout.visibility = View.GONE
        binding.watermarkOverlay.visibility = View.GONE
        val hashMap = HashMap<String, String>()
        // If vidTemplate is null when this callback runs, this line throws.
        hashMap["ttid"] = vidTemplate!!.ttid.toString()
        hashMap["result"] = "success"
        UserBehaviorServiceHolder.getUserBehaviorService()
            .onKVEvent(context, "Remove_Logo_Popup_Result_V1_1_4", hashMap)
    }
}
