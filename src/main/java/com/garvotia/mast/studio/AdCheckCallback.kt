/*
 * Handles ad events on the editor loading screen: a shown ad dismisses the loading indicator, and
 * a closed ad resumes the work that was waiting for it.
 */
package com.garvotia.mast.studio

import androidx.lifecycle.lifecycleScope
import com.dordeno.engine.component.vvc.vvcsdk.model.VVCSourceModel
import com.dordeno.vivashow.helper.LBMNotifyMgr
import com.dordeno.vivashow.lib.ad.AdItem
import com.dordeno.vivashow.lib.ad.AdLifecycleCallback
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import loading.LoadingManager
import vvcengine.VvcEngineManager

class AdCheckCallback(
    private val activity: EditorLoadingSpeedQueueActivity
): AdLifecycleCallback() {


    override fun onAdClosed(adItem: AdItem) {
        if (activity.getViewModel().waitingForAd) {
            // When the activity asks for it, the cached VVC source models are put back into the
            // engine before loading restarts with task 21.
            if (activity.needRestoreVvcSource) {
                val models: List<VVCSourceModel> = LBMNotifyMgr.INSTANCE.getCachedModels()
                VvcEngineManager.Holder.INSTANCE.getEngine().getVVCSourceOperateAPI()
                    .replaceList(models)
            }
            activity.setLoadingState(LoadingState.LOADING)
            activity.startTask(21)
        }
        // Runs on every close, waiting or not; the 200 ms delay runs in the activity's lifecycle
        // scope, so destroying the activity cancels it.
        activity.lifecycleScope.launch {
            delay(200)
            activity.getViewModel().resumeAfterAd(activity)
        }
    }

    override fun onAdShown(adItem: AdItem) {
        LoadingManager.get().dismissLoading()
    }
}
