/*
 * Passes rewarded-ad lifecycle events on to an optional caller callback, logging each one under
 * the helper's tag. On close it also uses up the helper's reward-pending flag and shows a success
 * toast. On open it records a status label and reports the start of the ad.
 */
package com.dordeno.vivashow.ad

import android.widget.Toast
import appcontext.AppContextHolder
import logging.Logger
import com.dordeno.vivashow.ad.HomeRewardAdHelper.Companion.TAG
import com.dordeno.vivashow.lib.ad.AdItem
import com.dordeno.vivashow.lib.ad.AdLifecycleCallback
import com.dordeno.vivashow.lib.ad.utils.AdStatusHolder
import com.selterel.module_resource.R
import com.brareza.vivashow.library.commonutils.ToastUtils

class HomeRewardAdListener(
    private val listener: AdLifecycleCallback?,
    private val helper: HomeRewardAdHelper
) : AdLifecycleCallback() {
    override fun onAdClicked(adItem: AdItem) {
        Logger.debug(TAG, "AD: onAdClicked")
        listener?.onAdClicked(adItem)
    }

    override fun onAdClosed(adItem: AdItem?) {
        Logger.debug(TAG, "AD: onAdClosed")
        listener?.onAdClosed(adItem)
        // The flag is cleared before the toast, so a second close event does not repeat it.
        if (helper.rewardPending) {
            helper.rewardPending = false
            ToastUtils.show(
                AppContextHolder.getContext(),
                AppContextHolder.appContext.getString(R.string.str_home_reward_ad_success),
                Toast.LENGTH_SHORT
            )
        }
    }

    override fun onAdOpened(adItem: AdItem) {
        // The same "home_reward" label goes to the shared status holder and to the reporter.
        AdStatusHolder.statusMessage = "home_reward"
        Logger.debug(TAG, "AD: onAdOpened")
        AdEventReporter.startMiddleAd("home_reward", adItem)
        listener?.onAdOpened(adItem)
    }
}
