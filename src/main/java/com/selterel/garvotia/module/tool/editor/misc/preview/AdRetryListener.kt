/*
 * Reacts to ad loading for the template preview and acts only when every ad source has failed or
 * when an ad has loaded. When all sources fail and the backup reward config is open, it retries a
 * rewarded ad until a shared counter passes the configured tryTime; otherwise it falls back to a
 * backup interstitial and, through that path, a throttled failure toast. The retry counter lives
 * on the TemplateProAdPresenterHelperImpl instance, so it carries across listener instances. The
 * fail count and last toast time live on the presenter.
 */
package com.selterel.garvotia.module.tool.editor.misc.preview

import androidx.fragment.app.FragmentActivity
import appcontext.AppContextHolder
import com.dordeno.vivashow.ad.TemplateProAdPresenterHelperImpl
import com.dordeno.vivashow.base.R
import com.dordeno.vivashow.config.AdSettings
import com.dordeno.vivashow.lib.ad.AdItem
import com.dordeno.vivashow.lib.ad.AdLoadListener
import com.dordeno.vivashow.lib.ad.AdRevenueInfo
import com.brareza.vivashow.library.commonutils.ToastUtils
import loading.LoadingManager
import logging.Logger

/**
 * Only onErrorCodeListReported (every ad failed) and onAdLoaded act; every other load event is
 * ignored.
 */
class AdRetryListener(
    private val presenter: TemplateWheelPresenterImpl,
    private val activity: FragmentActivity
) : AdLoadListener {

    companion object {
        /**
         * 显示重试失败toast, 2 秒内不重复提示
         */
        private fun showAllKeysFailedToast(
            presenter: TemplateWheelPresenterImpl,
            activity: FragmentActivity?
        ) {
            // Dialogs are dismissed before the limit and throttle checks, so the loading spinner
            // clears even when no toast appears.
            LoadingManager.dismissAllDialogs()
            // The increment comes before the limit check, so the call that makes
            // hasReachedFailureLimit true already shows no toast.
            presenter.failCount.addAndGet(1)
            if (presenter.hasReachedFailureLimit()) {
                return
            }
            val currentTime = System.currentTimeMillis()
            // For example, with the last toast at 10000 ms, a call at 11500 gives 1500 < 2000 and
            // is skipped, while a call at 12000 gives 2000 and shows the toast.
            if (currentTime - presenter.lastToastTime < 2000L) {
                return
            }
            // The time is stored even when the activity is finishing and no toast is shown, so the
            // next 2 seconds stay silent as well.
            presenter.lastToastTime = currentTime
            if (activity != null && !activity.isFinishing) {
                ToastUtils.showToast(
                    activity,
                    AppContextHolder.getContext().getString(R.string.str_ad_all_keys_failed),
                    1,
                    ToastUtils.ToastType.FAILED
                )
            }
        }
    }

    override fun onAdClosed() {
    }

    override fun onAdImpressionRevenue(impressionRevenue: AdRevenueInfo?) {
    }

    override fun onAdImpressed(ad: AdItem?) {
    }

    override fun onAdRevenueUpdated(revenueInfo: AdRevenueInfo?) {
    }

    override fun onAdFailedToLoad(
        code: String,
        errorMsg: String,
        adItem: AdItem?,
        curLevelRequestType: Int
    ) {
    }

    override fun onErrorCodeListReported(errorCodeList: String?) {
        val vivaKeyPoint = AdSettings

        if (vivaKeyPoint.rewardBackupAdConfig.isOpen()) {
            val helper = TemplateProAdPresenterHelperImpl
            // addAndGet returns the incremented value. With tryTime 2, the first two all-failed
            // reports retry, and the third gives 3 > 2, which resets the counter to 0 and shows
            // the exit action.
            val retryCount = helper.getInstance().counter.addAndGet(1)

            if (retryCount > vivaKeyPoint.rewardBackupAdConfig.tryTime) {
                // 重试次数用尽,重置计数器
                helper.getInstance().counter.set(0)
                presenter.showExitAdAction()
                return
            }

            // 开始重试
            Logger.log("onKeyEvent", "Pro AD start retry")
            Logger.log("onKeyEvent", "Pro AD config retryTime = " + vivaKeyPoint.rewardBackupAdConfig.tryTime)
            Logger.log("onKeyEvent", "Pro AD 第 ${helper.getInstance().counter} 次重试")

            // Each retry reuses this listener's activity.
            presenter.showRetryAd(activity)
        } else {
            // 重试功能关闭
            presenter.showBackupInterstitial(
                {
                    LoadingManager.dismissAllDialogs()
                },
                {
                    // This lambda is the only route to the throttled failure toast.
                    showAllKeysFailedToast(presenter, activity)
                }
            )
        }
    }

    override fun onAdClicked(ad: AdItem?) {
    }

    override fun onSaasEachRequestResult(
        isSuccess: Boolean,
        ad: AdItem?,
        code: String?,
        errorMsg: String?
    ) {
    }

    /**
     * This listener does not reset the retry counter, so a later all-failed report continues from
     * the current count.
     */
    override fun onAdLoaded(ad: AdItem?, curLevelRequestType: Int) {
        LoadingManager.dismissAllDialogs()
    }
}
