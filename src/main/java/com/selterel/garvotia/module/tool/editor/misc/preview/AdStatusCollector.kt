/*
 * Reacts to ad status values collected from a flow. PrepareAd preloads an ad with a listener that
 * ignores every callback. ShowAD opens a cancelable ad loading dialog, reports the
 * download_template scene, then loads and shows the ad. Failures are wired to toasts, and a
 * rewarded close is wired to the template download.
 */
package com.selterel.garvotia.module.tool.editor.misc.preview

import com.dordeno.vivashow.ad.AdSceneReporter
import com.dordeno.vivashow.base.R
import com.dordeno.vivashow.lib.ad.AdStatus
import com.brareza.vivashow.library.commonutils.ToastUtils
import kotlinx.coroutines.flow.FlowCollector
import loading.LoadingManager
import appcontext.AppContextHolder

class AdStatusCollector(
    private val activity: TemplateWheelActivity,
) : FlowCollector<AdStatus> {
    override suspend fun emit(value: AdStatus) {
        when (value) {
            AdStatus.PrepareAd -> {
                activity.adProxy.preloadAd(activity, EmptyAdListener())
            }

            AdStatus.ShowAD -> {
                val owner = activity
                LoadingManager.showAdLoading(
                    owner, false,
                    adPlace = "download_template", ttid = owner.currentTemplate?.ttid
                ) { owner.handleLoadCancel() }
                AdSceneReporter.trackScene("download_template", "1")
                activity.adHelper.loadAndShowAd(activity, AdFailureToastListener(owner), TemplateDownloadAdListener(owner))
            }

            else -> {
            }
        }
    }

    /**
     * Runs when the user cancels the ad loading dialog. It destroys the ad client first, then
     * records the reward cancel and shows a toast.
     */
    private fun TemplateWheelActivity.handleLoadCancel() {
        adProxy.destroyAdClient()
        adHelper.trackRewardCancelled()
        ToastUtils.show(
            this,
            AppContextHolder.appContext
                .getString(R.string.str_ad_load_cancel),
            1,
            ToastUtils.ToastType.FAILED
        )
    }
}
