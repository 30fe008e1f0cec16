/*
 * Schedules the reward dialog, followed by the update dialog, on the home screen, and keeps a flag
 * updated from UniteDialogEvent. scheduleRewardDialog stores the update info and posts
 * showRewardDialogAfterDelay on the content view with a 100 ms delay. showRewardDialogAfterDelay checks the page and
 * activity state again before requesting the reward dialog, and the reward dialog's onAfter opens
 * the update dialog.
 */
package com.dordeno.vivashow.home.page.home

import android.content.Context
import com.dordeno.vivashow.router.ModuleServiceMgr
import com.selterel.garvotia.module.service.dialog.IDialogService
import com.selterel.garvotia.module.service.update.UpdateVersionResponse
import events.UniteDialogEvent
import org.greenrobot.eventbus.ThreadMode
import org.greenrobot.eventbus.Subscribe

class HomeDialogModel(val context: Context, val homeView: HomeContract.HomeView) {
    var showState: Int = 0 // 表现行为

    private var updateInfo: UpdateVersionResponse? = null

    private val dialogService: IDialogService by lazy { ModuleServiceMgr.getService(IDialogService::class.java) }

    var config: IDialogService.UnitiAppDialogConfig = IDialogService.UnitiAppDialogConfig()

    // 由 onHomeShowUniteDialogEvent 更新
    var uniteEnabled: Boolean = true

    companion object {
        const val LAST_SHOW_RECOMMEND_POP_TIME_KEY = "key_last_show_recommend_pop_time"
        const val RECOMMEND_POP_TYPE = "750" //推荐弹窗类型
    }

    fun getDialogHelper(): IDialogService = dialogService

    fun scheduleRewardDialog(context: Context, info: UpdateVersionResponse?) {
        if (homeView.getActivity().isFinishing) return
        // A null info keeps the previously stored updateInfo instead of clearing it.
        info?.let {
            updateInfo = it
        }

        homeView.getContentView().postDelayed({ showRewardDialogAfterDelay() }, 100)
    }

    private fun showRewardDialogAfterDelay() {
        // The check runs again after the delay, because the page may have been selected or the
        // activity finished in the meantime.
        if (homeView.isPageSelected() || homeView.getActivity().isFinishing) return

        ModuleServiceMgr.getService(IDialogService::class.java).showRewardDialog(homeView.getActivity(),
            object : IDialogService.OnAfterCallback {
                override fun onAfter() {
                    // This uses the last stored updateInfo, which is still null if no info was
                    // ever given.
                    dialogService.showUpdateDialog(homeView.getActivity(), updateInfo)
                }
            })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onHomeShowUniteDialogEvent(event: UniteDialogEvent) {
        uniteEnabled = event.isShow
    }

}
