/*
 * Shows an app update prompt after the reward dialog, using update info passed in through a
 * Bundle. setArguments must run before shouldShow or show, because both read the info from the
 * stored bundle. shouldShow returns true when the update service says a prompt is due, or when a
 * one-time preference flag is set. The level is a priority value that updateLevel can change until
 * it reaches 102.
 */
package com.dordeno.vivashow.home.page.dialogjob

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import app.util.PreferenceUtils
import com.dordeno.vivashow.home.page.home.HomeDialogViewModel
import com.dordeno.vivashow.home.service.GPAppUpdateService
import com.dordeno.vivashow.router.ModuleServiceMgr
import com.dordeno.vivashow.utils.ServiceHelper
import com.selterel.garvotia.module.service.dialog.IDialogService
import com.selterel.garvotia.module.service.update.UpdateVersionResponse
import config.ConfigCenter

class UpdateDialogJob : DialogJob {
    var level = HomeDialogViewModel.CODE_FINISHED
    var bundle: Bundle? = null

    override fun show(context: Context, activity: FragmentActivity, callback: () -> Unit) {
        // The update dialog is only requested from the reward dialog's onAfter, so it always comes
        // after the reward dialog.
        ModuleServiceMgr.getService(IDialogService::class.java).showRewardDialog(
            context,
            object : IDialogService.OnAfterCallback {
                override fun onAfter() {
                    // 如果检测到有未安装的，不显示检查更新弹窗
                    if (GPAppUpdateService.checkPendingInstall()) {
                        callback.invoke()
                        return
                    }
                    // The cast below fails if the bundle or its update info is missing, so
                    // shouldShow is expected to have returned true first.
                    ModuleServiceMgr.getService(
                        IDialogService::class.java
                    ).showUpdateDialog(
                        context,
                        bundle?.getSerializable(KEY_UPDATE_INFO) as UpdateVersionResponse,
                        object : IDialogService.DialogCallback {
                            override fun onShow(dialog: DialogInterface?) {

                            }

                            override fun onDismiss(dialog: DialogInterface?) {
                                // The caller's callback fires only when the update dialog is
                                // dismissed, not when it is shown or confirmed.
                                callback.invoke()
                            }

                            override fun onConfirm() {
                            }
                        }
                    )
                }
            })

    }

    companion object{
        const val KEY_UPDATE_INFO = "update_info"

    }

    override fun updateLevel(level: Int) {
        // Once the level is 102 it stays there. For example, 100 becomes 102 after
        // updateLevel(102), and a later updateLevel(100) leaves it at 102.
        if (this.level != HomeDialogViewModel.CODE_SKIPPED) {
            this.level = level
        }
    }

    override fun setArguments(bundle: Bundle) {
        this.bundle = bundle
    }

    override fun getUpdateLevel(): Int {
        return level
    }

    override fun shouldShow(context: Context): Boolean {
        if (bundle == null || bundle!!.getSerializable(KEY_UPDATE_INFO) == null) {
            return false
        }
        // If this remote value is empty, the app's own package name is passed to the update
        // service instead.
        val appId: String = ConfigCenter.getInstance().getString("RELEASE_MARKET_APP_ID_V_2_0" )
        val info = bundle?.getSerializable(KEY_UPDATE_INFO) as UpdateVersionResponse
        // The context must be an Activity, because it is cast to one for the update service.
        if (ServiceHelper.getUpdateService().needShowUpdateDialog(context as Activity, info,
                if (TextUtils.isEmpty(appId)) context.getPackageName() else appId
            )
        ) {
            return true
        }
       // This is a one-shot flag: a stored true is reset to false before returning true, so it
       // triggers the dialog on a single check only.
       if ( PreferenceUtils.getBoolean("pre_referrer_invited_restart", false)){
           PreferenceUtils.putBoolean("pre_referrer_invited_restart", false)
            return true
        }
        return false
    }


}
