package com.dordeno.vivashow.home.service

import android.app.Activity
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import appcontext.AppContextHolder

import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.gson.Gson
import com.dordeno.vivashow.eventbus.AppEventBus
import com.brareza.vivashow.library.commonutils.ToastUtils

import config.ConfigCenter

/**
 * Process-wide state bound to one activity at a time; everything but the config is cleared when
 * that activity is destroyed.
 */
object GPAppUpdateService {
    //Being the initiator of the launcher.
    private var updateLauncher: ActivityResultLauncher<IntentSenderRequest>? = null

    //Initiator of inAppUpdate.
    private var appUpdateManager: AppUpdateManager? = null

    //Used for update status, cached to pull up gp update processes when triggered in the background.
    private var appUpdateInfo: AppUpdateInfo? = null
    /**
     * Null until fetchUpdateInfo runs; a missing config still counts as enabled in
     * isUpdateAvailable but launches nothing in startUpdateFlowIfNeeded.
     */
    private var updateConfig: GPAppUpdateConfig? = null

    //Listens to the install progress; posts an event once the update is downloaded.
    private val installStateListener =
        InstallStateUpdatedListener { state ->
            if (state.installStatus() == InstallStatus.DOWNLOADED) {
                //Update downloaded; post an event to show the update tips popup.
                AppEventBus.getInstance().post(GpAppUpdateInstallEvent(true))
            } else if (state.installStatus() == InstallStatus.DOWNLOADING) {
                val bytesDownloaded = state.bytesDownloaded()
                val totalBytesToDownload = state.totalBytesToDownload()
                println(
                    "app update downloading => " +
                        bytesDownloaded + " / " + totalBytesToDownload
                )
            }
        }

    /**
     * Update downloaded after return backgrounded.
     */
    fun checkPendingInstall(): Boolean {
        // Cached info is only refreshed by fetchUpdateInfo, so this reflects the status at the
        // last fetch.
        if (appUpdateInfo?.installStatus() == InstallStatus.DOWNLOADED) {
            //Update downloaded; post an event to prompt the user to install.
            AppEventBus.getInstance().post(GpAppUpdateInstallEvent(true))
            return true
        }
        // No tips popup configured, start the update flow directly
        if (!shouldShowUpdateTips() && startUpdateFlowIfNeeded()) return true
        return false
    }

    /**
     * Launch GP update page when click user and confirm, and complete installation.
     */
    fun startUpdateFlow() {
        //Flexible update: install the downloaded update.
        if (appUpdateInfo?.installStatus() == InstallStatus.DOWNLOADED) {
            // A downloaded update takes precedence, so the immediate flow runs only when no
            // update has been downloaded yet.
            appUpdateManager?.completeUpdate()
        } else if (appUpdateInfo?.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE) == true &&
            updateLauncher != null
        ) {
            // The non-null assertions rely on the checks above; appUpdateInfo is non-null because
            // the allowed check returned true.
            appUpdateManager?.startUpdateFlowForResult(
                appUpdateInfo!!,
                updateLauncher!!,
                AppUpdateOptions.newBuilder(AppUpdateType.IMMEDIATE).build(),
            )
        }
    }

    // Whether an update is available and allowed, unless disabled by the config.
    fun isUpdateAvailable(): Boolean {
        // A null config compares unequal to 0, so availability then depends only on the Play
        // update info.
        return if (updateConfig?.updateType != 0 &&
            appUpdateInfo?.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE &&
            (
                appUpdateInfo?.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE) == true ||
                    appUpdateInfo?.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE) == true
                )
        ) {
            return true
        } else {
            return false
        }
    }

    fun shouldShowUpdateTips(): Boolean {
        // A missing config falls back to showing tips, matching the data class default.
        return updateConfig?.needShowUpdateTips ?: true
    }

    /**
     * The config is read right away, but appUpdateInfo is set later in the success callback, so
     * callers right after this see the previous or null info. Before registerActivityLauncher,
     * only the config is read.
     */
    fun fetchUpdateInfo() {
        //Log the update info and cache it.
        appUpdateManager?.appUpdateInfo?.addOnSuccessListener { appUpdateInfo ->
            println(
                "appUpdate => updateAvailability = " +
                    appUpdateInfo.updateAvailability() +
                    ", isAllowImmediate = " +
                    appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE) +
                    ", isAllowFlexible = " +
                    appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE) +
                    ", installStatus = " +
                    appUpdateInfo.installStatus() +
                    ", clientVersionStalenessDays = " +
                    appUpdateInfo.clientVersionStalenessDays()
            )
            //Cache appUpdateInfo.
            this.appUpdateInfo = appUpdateInfo
            // Still downloading, listen for progress and completion
            if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADING) {
                // An update already downloading needs the listener so completion still posts the
                // install event.
                appUpdateManager?.registerListener(installStateListener)
            }
        }
        //Read the update configuration.
        updateConfig =
            ConfigCenter.getInstance().getConfig(
                "inapp_update_config",
                GPAppUpdateConfig::class.java,
            )
    }

    /**
     * Call before the activity reaches STARTED, since registerForActivityResult throws after that,
     * and before fetchUpdateInfo, which needs the manager.
     */
    fun registerActivityLauncher(activity: FragmentActivity) {
        activity.lifecycle.addObserver(
            object : DefaultLifecycleObserver {
                // Runs on every destroy, including recreation, so each new activity must register
                // again.
                override fun onDestroy(owner: LifecycleOwner) {
                    super.onDestroy(owner)
                    updateLauncher = null
                    // Unregister before dropping the manager, or the listener can no longer be
                    // removed from it.
                    appUpdateManager?.unregisterListener(installStateListener)
                    appUpdateManager = null
                    appUpdateInfo = null
                }
            },
        )

        //Create an AppUpdateManager.
        appUpdateManager = AppUpdateManagerFactory.create(activity)
        // Register the launcher used by the update flow
        updateLauncher =
            activity.registerForActivityResult(
                ActivityResultContracts.StartIntentSenderForResult(),
            ) { result: ActivityResult ->
                //Being the callback for the launcher.
                println("appUpdate => ${Gson().toJson(result)}")
                // Only an accepted update registers the listener; a cancelled or failed flow
                // leaves nothing tracking progress.
                if (result.resultCode == Activity.RESULT_OK) {
                    appUpdateManager?.registerListener(installStateListener)
                    ToastUtils.show(
                        AppContextHolder.getContext(),
                        "Downloading background...",
                        Toast.LENGTH_SHORT
                    )
                }
            }
    }

    /**
     * Return whether an update pop-up window has been triggered.
     */
    fun startUpdateFlowIfNeeded(): Boolean {
        // Returns false without launching until both the fetch and the launcher registration have
        // completed.
        if (appUpdateInfo == null ||
            updateLauncher == null ||
            appUpdateManager == null
        ) return false

        return try {
            // updateType 1 selects flexible and 2 immediate; 0, any other value or a null config
            // yields false.
            if (updateConfig?.updateType == 1 &&
                appUpdateInfo?.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE) == true
            ) {
                // Request the update
                appUpdateManager?.startUpdateFlowForResult(
                    appUpdateInfo!!,
                    updateLauncher!!,
                    AppUpdateOptions.newBuilder(AppUpdateType.FLEXIBLE).build(),
                )
                true
            } else if (updateConfig?.updateType == 2 &&
                appUpdateInfo?.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE) == true
            ) {
                appUpdateManager?.startUpdateFlowForResult(
                    appUpdateInfo!!,
                    updateLauncher!!,
                    AppUpdateOptions.newBuilder(AppUpdateType.IMMEDIATE).build(),
                )
                true
            } else {
                false
            }
        } catch (e: Exception) {
            // A failure to launch is reported as no pop-up rather than thrown.
            e.printStackTrace()
            false
        }
    }
}
