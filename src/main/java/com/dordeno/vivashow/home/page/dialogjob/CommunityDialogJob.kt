/*
 * Runs the community-selection dialog as a DialogJob. shouldShow returns true only while the
 * stored community preference is empty, and show opens the dialog through IDialogService. When the
 * user confirms, the job sets jobActive on the activity-scoped HomeDialogViewModel.
 * InterestDialogJob reads that flag to decide whether to refresh home instead of continuing the
 * chain.
 */
package com.dordeno.vivashow.home.page.dialogjob

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import app.util.PreferenceUtils
import com.dordeno.vivashow.home.page.home.HomeDialogViewModel
import com.dordeno.vivashow.router.ModuleServiceMgr
import com.dordeno.vivashow.utils.SimCardUtil
import com.selterel.garvotia.module.service.dialog.IDialogService

class CommunityDialogJob : DialogJob {

    var bundle: Bundle? = null
    /**
     * Starts at CODE_FINISHED; updateLevel changes it until it becomes CODE_SKIPPED.
     */
    var level = HomeDialogViewModel.CODE_FINISHED

    override fun show(context: Context, activity: FragmentActivity, callback: () -> Unit) {
        ModuleServiceMgr.getService(IDialogService::class.java)
                .showCommunitySelectDialog(context, false,
                        object : IDialogService.DialogCallback {
                            override fun onShow(dialog: DialogInterface?) {
                            }

                            override fun onConfirm() {
                                // ViewModelProvider(activity) returns the instance scoped to that
                                // activity, so other jobs in the same activity see this flag.
                                val vm = ViewModelProvider(activity).get(HomeDialogViewModel::class.java)
                                vm.jobActive = true
                                callback()
                            }

                            override fun onDismiss(dialog: DialogInterface?) {
                                // Closing the dialog without confirming still calls the callback,
                                // so the dialog chain keeps going.
                                callback()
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
        // A missing key reads as the empty default, so a user who has never picked a community
        // sees the dialog.
        if (TextUtils.isEmpty(PreferenceUtils.getString("system_select_community_en", ""))) {
            SimCardUtil.isAllowed(context)
            return true
        }
        return false
    }

}
