/*
 * Runs the interest-selection dialog as a DialogJob. shouldShow fetches InterestConfig from
 * ConfigCenter, with a default config as fallback in debug and test builds. It shows the dialog
 * when the config is open and the dialog was never shown or DateUtils2.isExpired(lastShowTime, 15)
 * holds. show stores the current time first, then opens the dialog through IDialogService. Both
 * methods read jobActive on the shared HomeDialogViewModel, which CommunityDialogJob sets on
 * confirm. While the flag is set, a dismiss posts the home refresh events in place of the
 * callback. When the dialog is not due, shouldShow clears the flag and posts the refresh events.
 */
package com.dordeno.vivashow.home.page.dialogjob

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import app.util.BuildFlags
import app.util.PreferenceUtils
import com.dordeno.vivashow.entity.DefaultInterestConfigProvider
import com.dordeno.vivashow.entity.InterestConfig
import com.dordeno.vivashow.eventbus.AppEventBus
import com.dordeno.vivashow.eventbus.LanguageChangeEvent
import com.dordeno.vivashow.eventbus.NeedBackToHomeEvent
import com.dordeno.vivashow.home.page.home.HomeDialogViewModel
import com.dordeno.vivashow.kotlinext.log
import com.dordeno.vivashow.router.ModuleServiceMgr
import com.dordeno.vivashow.utils.DateUtils2
import com.selterel.garvotia.module.service.dialog.IDialogService
import config.ConfigCenter

class InterestDialogJob : DialogJob {

    var bundle: Bundle? = null
    var level = HomeDialogViewModel.CODE_FINISHED

    override fun show(context: Context, activity: FragmentActivity, callback: () -> Unit) {
        "showInterest".log("Dialog")
        // The time is saved before the dialog opens, so a dismissed dialog also starts the
        // 15-period wait that shouldShow checks.
        PreferenceUtils.putLong("sp_key_last_show_interest_time", System.currentTimeMillis())
        ModuleServiceMgr.getService(IDialogService::class.java)
                .showInterestSelectDialog(context, false, object : IDialogService.DialogCallback {
                    override fun onShow(dialog: DialogInterface?) {
                    }

                    override fun onConfirm() {
                        postHomeRefreshEvents()
                        callback()
                    }

                    override fun onDismiss(dialog: DialogInterface?) {
                        val vm = ViewModelProvider(activity).get(HomeDialogViewModel::class.java)
                        // When a community was just confirmed, the callback is skipped and
                        // jobActive stays true here; only shouldShow clears it.
                        if (vm.jobActive) {
                            postHomeRefreshEvents()
                            return
                        }
                        else {
                            callback()
                        }
                    }

                })
    }

    override fun updateLevel(level: Int) {
        // 102 is a level that can no longer be changed
        if (this.level != HomeDialogViewModel.CODE_SKIPPED) {
            this.level = level
        }
    }

    override fun setArguments(bundle: Bundle) {
        this.bundle = bundle
    }

    override fun getUpdateLevel() = level

    override fun shouldShow(context: Context): Boolean {
        val interestConfig = loadInterestConfig()
        if (interestConfig != null && interestConfig.isOpen()) {
            val lastShowTime = PreferenceUtils.getLong("sp_key_last_show_interest_time", 0L)
            // Zero is the default for a missing key, meaning the dialog has never been shown, so
            // it shows at once.
            if (lastShowTime == 0L) {
                return true
            } else if (DateUtils2.isExpired(lastShowTime, 15)) {
              return true
            }
        }
        // 并且消耗完活动logic
        ViewModelProvider(context as FragmentActivity).get(HomeDialogViewModel::class.java).let {
            if (it.jobActive) {
                // Clearing the flag makes a single community confirmation post the refresh events
                // only once from this path.
                it.jobActive = false
                postHomeRefreshEvents()
            }
        }
        return false
    }


    /**
     * Loads the config again on each call; nothing is cached.
     */
    fun getInterestConfig() = loadInterestConfig()

    /**
     * 从配置中心获取config，测试环境下缺省时使用默认配置
     *
     */
    fun loadInterestConfig(): InterestConfig? {
        // Debug and test builds read a different config key from release builds.
        val key = if (BuildFlags.isDebug || BuildFlags.isTest) "debug_new_interest_config" else "RELEASE_NEW_INTEREST_CONFIG"
        var interestConfig = ConfigCenter.getInstance()
                .getObject(key, InterestConfig::class.java)
        // In release builds a missing config stays null, so shouldShow skips straight to the
        // jobActive check.
        if (interestConfig == null && (BuildFlags.isDebug || BuildFlags.isTest)) {
            //测试环境下使用默认配置
            interestConfig = DefaultInterestConfigProvider.defaultInterestConfig()
        }
        return interestConfig
    }

    fun postHomeRefreshEvents() {
        // Two events go out on two buses: the default bus gets the language-change event, and the
        // global module bus gets the back-to-home event tagged "setting".
        AppEventBus.getDefault().post(LanguageChangeEvent.getInstance())
        AppEventBus.getModuleBus("EVENT_BUS_MODULE_GLOBAL").post(NeedBackToHomeEvent.newInstance("setting"))
    }
}
