package com.selterel.garvotia.module.tool.editor.misc.ui

import android.app.Activity
import com.dordeno.vivashow.ad.WatermarkAdHelperImpl
import com.dordeno.vivashow.lib.ad.AdItem
import com.dordeno.vivashow.lib.ad.AdLifecycleCallback
import com.dordeno.vivashow.lib.ad.AdLoadCallback
import com.dordeno.vivashow.lib.ad.AdLoadListener
import com.dordeno.vivashow.lib.ad.AdRevenueInfo
import loading.LoadingManager

/**
 * The vvc editor's side of the remove-logo reward ad: it reads and sets the shared
 * WatermarkAdHelperImpl's state for the export (whether the reward was earned, whether the
 * watermark may be left out).
 */
class ExportWaterMarkHelper {
    private val helper = WatermarkAdHelperImpl.getInstance()

    /** Whether the reward was earned; setting it marks or clears the reward on the shared helper. */
    var rewarded: Boolean = false
        set(value) {
            field = value
            if (value) helper.load() else helper.close()
        }

    val config get() = helper.config

    val isOpen: Boolean get() = helper.isOpen()

    /** The watermark may be left out: the reward was earned, or the user is pro. */
    val isReady: Boolean get() = helper.isReady()

    /** Set once the reward ad has removed the logo. */
    val isRewardAdRemoveFlag: Boolean get() = helper.isShowing()

    fun isWatermarkRemoved(): Boolean = isRewardAdRemoveFlag || helper.isReady()

    fun setPlacement(ttid: String) = helper.setPlacement(ttid)

    fun show(activity: Activity, listener: AdLoadListener?) = helper.show(activity, listener)

    fun release() = helper.prepare()

    fun reportRewardCancelled() = helper.reportRewardCancelled()

    /**
     * Loads and shows the remove-logo reward ad; onRewarded runs once it grants the reward. Any
     * loading dialog is closed when the ad has loaded or failed.
     */
    fun tryShow(activity: Activity, onRewarded: () -> Unit): Boolean = helper.tryShow(activity,
        object : AdLoadListener {
            override fun onAdFailedToLoad(code: String, errorMsg: String, adItem: AdItem?, curLevelRequestType: Int) {
                LoadingManager.dismissAllDialogs()
            }

            override fun onAdLoaded(adItem: AdItem?, curLevelRequestType: Int) {
                LoadingManager.dismissAllDialogs()
            }

            override fun onAdRevenueUpdated(impressionRevenue: AdRevenueInfo?) {
            }
        },
        object : AdLifecycleCallback() {},
        AdLoadCallback { onRewarded() })
}
