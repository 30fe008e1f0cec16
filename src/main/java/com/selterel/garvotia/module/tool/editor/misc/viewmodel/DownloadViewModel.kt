/*
 * Downloads a template's media, exports it as an image or watermarked video when needed, saves it
 * to the device album, and keeps a per-day download quota for non-pro users. startDownload checks
 * the quota and either shows the reward dialog or calls downloadTemplate. downloadTemplate asks
 * for storage permission if needed, downloads the file, and hands it to exportImage or
 * exportVideo, except for wallpapers, which are saved directly. Every path ends in
 * onDownloadSuccess, onDownloadFailed or onDownloadCancelled. downloadJob doubles as the
 * cancellation flag: a null or cancelled job stops later export steps, and results reach the UI
 * through three SharedFlows.
 */
package com.selterel.garvotia.module.tool.editor.misc.viewmodel

import android.os.Build
import android.os.SystemClock
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import io.reactivex.schedulers.Schedulers

import appcontext.AppContextHolder

import com.dordeno.vivashow.base.PermissionConstants
import com.dordeno.vivashow.base.PermissionRequest
import com.dordeno.vivashow.base.XYPermissionHelper
import com.dordeno.vivashow.base.XYPermissionProxyFragment
import com.dordeno.vivashow.config.DownloadConfig
import com.dordeno.vivashow.dialog.DownloadTemplateDialog
import com.dordeno.vivashow.kotlinext.getSaveDirectory
import com.dordeno.vivashow.kotlinext.saveVideoToAlbumObservable
import com.dordeno.vivashow.lib.ad.AdStatus
import com.dordeno.vivashow.router.ModuleServiceMgr
import com.dordeno.vivashow.utils.UserBehaviorServiceHolder
import com.dordeno.vivashow.utils.DateUtils2
import com.lorlavia.mobile.common.service.download.IDownloadListener
import com.lorlavia.mobile.common.service.download.IDownloadService
import com.lorlavia.mobile.tools.service.engine.ExportType
import com.lorlavia.mobile.tools.service.template.VidTemplate
import com.selterel.mobile.engineapi.api.project.ProjectAPI
import com.selterel.mobile.engineapi.api.project.ProjectExporter
import com.selterel.mobile.engineapi.project.WatermarkWriter
import com.selterel.garvotia.module.service.pay.IModulePayService
import com.selterel.garvotia.module.tool.editor.R
import com.brareza.vivashow.library.commonutils.ToastUtils

import app.util.AppInfo
import app.util.PreferenceUtils
import config.ConfigCenter

import loading.LoadingManager

import logging.Logger

import kotlinx.coroutines.Job
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

import java.io.File
import java.util.HashMap

import kotlin.math.max

import org.json.JSONException
import org.json.JSONObject

import xiaoying.engine.clip.QEffect


/**
 * Owns the download flow for one screen, and the shared state lives here: the job, the click time
 * and the active watermark writer.
 */
class DownloadViewModel : ViewModel() {
    companion object {
        const val RESULT_INVALID = -1
        const val RESULT_CLOSE = 0
        const val downloadCountFileKey = "DOWNLOAD_COUNT_FILE"
        const val downloadDialogTag = "downloadDialog"
        /**
         * Debounce window for opening the quota dialog; startDownload compares against the same
         * 800 ms value written as a literal.
         */
        const val minClickIntervalMs = 800L

        private fun readDownloadConfig(): DownloadConfig {
            // Falls back to a default DownloadConfig when the config center has no
            // "DOWNLOAD_CONFIG" object, so callers always get an instance.
            return ConfigCenter.getInstance().getObject("DOWNLOAD_CONFIG", DownloadConfig::class.java) ?: DownloadConfig()
        }
    }

    /**
     * The exporter is only built on first access, which happens in exportImage.
     */
    private val engineProjectLazy = lazy { ProjectExporter() }
    val engineProject: ProjectExporter
        get() = engineProjectLazy.value

    private val downloadConfigLazy = lazy { readDownloadConfig() }
    /**
     * Backed by readDownloadConfig, which always supplies an instance, so this never yields null
     * despite its type.
     */
    val downloadConfig: DownloadConfig?
        get() = downloadConfigLazy.value

    private var lastClickTime = 0L
    /**
     * Set in downloadTemplate and nulled on cancel; isDownloadCancelled treats both null and
     * cancelled as cancelled.
     */
    private var downloadJob: Job? = null

    /**
     * Holds the writer from creation until one of its cancel, success or error callbacks clears
     * it.
     */
    private var watermarkWriter: WatermarkWriter? = null

    // --- SharedFlow emitters ---
    private val _downloadCountState = MutableSharedFlow<Pair<Int, Int>>()
    /**
     * Emits (remaining, downloadedToday) after each successful download. With no replay, a value
     * emitted while nothing collects is dropped.
     */
    val downloadCountFlow: SharedFlow<Pair<Int, Int>> = _downloadCountState

    private val _adStatusState = MutableSharedFlow<AdStatus>()
    val adStatusFlow: SharedFlow<AdStatus> = _adStatusState

    private val _dialogDismissState = MutableSharedFlow<Int>()
    /**
     * Receives 0 when the reward dialog closes with result code 2.
     */
    val dialogDismissFlow: SharedFlow<Int> = _dialogDismissState.asSharedFlow()

    /**
     * Evaluated once when the view model is built. True when the first install time falls on
     * today, which switches the quota to installDownloadCount.
     */
    val isInstallUser: Boolean = DateUtils2.isToday(
        AppInfo.getFirstInstallTime(
            AppContextHolder.getContext(),
            AppContextHolder.appContext.packageName
        )
    )

    /**
     * Counts as not pro when the pay service cannot be found.
     */
    fun isProUser(): Boolean {
        val service = ModuleServiceMgr.getService(IModulePayService::class.java)
        return if (service != null) {
            val ispro = service.isPro()
            Logger.debug("AD_isPro", "isPro() = $ispro")
            ispro
        } else false
    }

    fun startDownload(downLoadUrl: VidTemplate, fragmentActivity: FragmentActivity) {
        // A pro user gets (-1, -1), so only a non-pro user with no downloads left reaches the
        // dialog branch.
        if (getRemainingDownloadCount().first == 0) {
            if (!fragmentActivity.isFinishing && !fragmentActivity.isDestroyed) {
                val fm = fragmentActivity.supportFragmentManager

                // Showing a DialogFragment after state is saved would throw, so the dialog is
                // skipped then.
                if (!fm.isStateSaved) {
                    val now = SystemClock.elapsedRealtime()

                    // Two taps within 800 ms open at most one dialog, for example taps at 10000
                    // and 10500 ms.
                    if (now - lastClickTime >= 800L) {
                        lastClickTime = now

                        val existing = fm.findFragmentByTag(downloadDialogTag) as? DownloadTemplateDialog

                        // The dialog opens only when none is already attached under the tag and
                        // the activity is resumed.
                        if (existing == null
                            && fragmentActivity.lifecycle.currentState.isAtLeast(
                                Lifecycle.State.RESUMED
                            )
                        ) {
                            createDownloadDialog().show(fm, downloadDialogTag)
                        }
                    }
                }
            }
        } else {
            downloadTemplate(fragmentActivity, downLoadUrl)
        }
    }

    /**
     * Works in three stages: the permission gate, a loading UI with a cancel hook, then a
     * coroutine that starts the download and routes the finished file by template kind.
     */
    fun downloadTemplate(activity: FragmentActivity, vidTemplate: VidTemplate) {
        // Storage permission is only needed before Android Q
        val hasWritePermission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                || XYPermissionHelper.hasPermissions(
            AppContextHolder.getContext(),
            PermissionConstants.STORAGE_PERMISSIONS
        )

        // Without permission, the method does nothing more than add a proxy fragment. The download
        // happens only if the grant callback re-enters this method, which checks the permission
        // again.
        if (!hasWritePermission) {
            XYPermissionProxyFragment.newInstance(
                PermissionRequest(
                    PermissionConstants.STORAGE_PERMISSIONS,
                    123,
                    "download",
                    1006
                ),
                object : XYPermissionProxyFragment.PermissionCallback {
                    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
                        try {
                            downloadTemplate(activity, vidTemplate)
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }

                    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
                    }
                }
            ).also {
                // The fragment is committed synchronously and even after state is saved, so the
                // request is not lost to a pending transaction.
                activity.supportFragmentManager
                    .beginTransaction()
                    .add(android.R.id.content, it)
                    .commitNowAllowingStateLoss()
            }
            return
        }

        val downloadService = ModuleServiceMgr.getService(IDownloadService::class.java)

        LoadingManager.showAdLoading(
            activity,
            false,
            arrayListOf(activity.getString(R.string.str_video_downloaded)),
            null,
            null
        ) {
            // The loading UI's trailing lambda routes cancellation to onDownloadCancelled.
            onDownloadCancelled(this@DownloadViewModel)
        }

        // Dispatched, not run at once, so downloadJob is set before the export of a file already
        // downloaded checks it.
        downloadJob = viewModelScope.launch(Dispatchers.Main) {
            // Cloud pictures are fetched from their icon URL; everything else uses the preview
            // URL.
            val url = if (vidTemplate.isCloudPicture) {
                vidTemplate.icon
            } else {
                vidTemplate.previewurl
            }

            downloadService.downloadFile(url, object : IDownloadListener {
                override fun onDownloadComplete(fileID: String, url: String, filePath: String, time: Long) {
                    // Wallpapers skip engine export: the downloaded file goes straight to the
                    // album.
                    if (vidTemplate.isWallpaper) {
                        activity.saveVideoToAlbumObservable(File(filePath))
                            .ignoreElements()
                            .subscribeOn(Schedulers.io())
                            .subscribe({
                                // The Rx callbacks run off the main thread, so the loading UI and
                                // toast work are moved back to Main.
                                viewModelScope.launch(Dispatchers.Main) {
                                    LoadingManager.dismissAllDialogs()
                                    onDownloadSuccess()
                                }
                            }, {
                                viewModelScope.launch(Dispatchers.Main) {
                                    LoadingManager.dismissAllDialogs()
                                    onDownloadFailed()
                                }
                            })
                        return
                    }

                    // Non-wallpaper files continue into the engine: pictures become a cover image,
                    // everything else goes through the watermark writer.
                    if (vidTemplate.isCloudPicture) {
                        exportImage(activity, vidTemplate, filePath)
                    } else {
                        exportVideo(activity, vidTemplate, filePath)
                    }
                }

                override fun onDownloadFailed(fileID: String, errorCode: Int, errMsg: String) {
                    LoadingManager.dismissAllDialogs()
                    onDownloadFailed()
                }

                override fun onDownloadPause() {
                    JSONObject()
                }

                override fun onDownloadProgress(fileID: String, progress: Long) = Unit
            })
        }
    }

    /**
     * Stops the service downloads and the job, then nulls the job. From then on
     * isDownloadCancelled returns true, so export callbacks that fire later bail out.
     */
    private fun onDownloadCancelled(viewModel: DownloadViewModel) {
        viewModel.cancelAllDownloads()
        viewModel.downloadJob?.cancel()
        viewModel.downloadJob = null
        viewModel.reportDownloadResult("cancel")

        ToastUtils.showToast(
            AppContextHolder.appContext,
            R.string.str_download_cancel, Toast.LENGTH_SHORT,
            ToastUtils.ToastType.FAILED
        )
    }

    /**
     * Codes 1, 2 and 0 map to ad, pro and close; any other code still reports, but with an empty
     * map.
     */
    fun reportPopupResult(resultCode: Int) {
        val map = HashMap<String, String>()
        when (resultCode) {
            1 -> map["result"] = "ad"
            2 -> map["result"] = "pro"
            0 -> map["result"] = "close"
        }
        UserBehaviorServiceHolder.getUserBehaviorService()
            .onKVEvent(
                AppContextHolder.getContext(),
                "Preview_Download_Popup_Result",
                map
            )
    }

    fun reportDownloadResult(downloadResult: String) {
        val map = hashMapOf("result" to downloadResult)
        UserBehaviorServiceHolder.getUserBehaviorService().onKVEvent(
            AppContextHolder.getContext(),
            "Preview_Download_Result",
            map
        )
    }

    /**
     * Adds one to today's stored count, then recomputes the pair for the flow. For example, with a
     * limit of 3 and 1 download already, it stores 2 and emits (1, 2).
     */
    fun onDownloadSuccess() {
        val remainingInfo = getRemainingDownloadCount()
        val remainingCount = remainingInfo.first
        val currentCount = remainingInfo.second + 1

        val today = DateUtils2.getToday()

        // Counts are keyed by today's date string inside the count file, so a new day starts again
        // from the default of 0.
        PreferenceUtils.putInt(
            downloadCountFileKey,
            today,
            currentCount
        )

        when {
            remainingCount > 0 -> remainingCount
            else -> remainingInfo.first
        }

        // The pair is read again after writing, so the emitted value reflects the new count.
        val updatedInfo = getRemainingDownloadCount()
        viewModelScope.launch {
            _downloadCountState.emit(updatedInfo)
        }

        ToastUtils.showToast(
            AppContextHolder.getContext(),
            R.string.str_download_save_to_galley, Toast.LENGTH_SHORT,
            ToastUtils.ToastType.SUCCESS
        )

        reportDownloadResult("success")
    }

    fun onDownloadFailed() {
        reportDownloadResult("fail")
        ToastUtils.showToast(
            AppContextHolder.appContext,
            R.string.str_download_fail, Toast.LENGTH_SHORT,
            ToastUtils.ToastType.FAILED
        )
    }

    /**
     * Announces PrepareAd on creation and ShowAD on each reward click; what happens on dismissal
     * goes through onPopupResult.
     */
    fun createDownloadDialog(): DownloadTemplateDialog {
        val config = downloadConfig ?: DownloadConfig()
        val dialog = DownloadTemplateDialog.newInstance(config)

        viewModelScope.launch {
            _adStatusState.emit(AdStatus.PrepareAd)
        }

        dialog.setRewardClickListener { view ->
            viewModelScope.launch {
                _adStatusState.emit(AdStatus.ShowAD)
            }
        }
        dialog.setRewardDismissListener { resultCode -> onPopupResult(this, resultCode) }
        return dialog
    }


    /**
     * Result code 2 also tells dialogDismissFlow collectors, and every result is reported.
     */
    private fun onPopupResult(viewModel: DownloadViewModel, resultCode: Int) {
        if (resultCode == 2) {
            viewModel.viewModelScope.launch {
                viewModel._dialogDismissState.emit(0)
            }
        }
        viewModel.reportPopupResult(resultCode)
    }

    fun cancelAllDownloads() {
        ModuleServiceMgr.getService(IDownloadService::class.java).cancelAllDownload()
    }

    /**
     * Returns (remaining, downloadedToday). The remaining count is clamped at 0, so a limit of 3
     * with 5 downloads yields (0, 5), and a missing limit counts as 0.
     */
    fun getRemainingDownloadCount(): Pair<Int, Int> {
        if (isProUser()) return -1 to -1

        val today = DateUtils2.getToday()
        val downloadedToday = PreferenceUtils.getInt(
            downloadCountFileKey,
            today,
            0
        )

        val limit = if (isInstallUser) {
            downloadConfig?.installDownloadCount ?: 0
        } else {
            downloadConfig?.dayDownloadCount ?: 0
        }

        return max(0, limit - downloadedToday) to downloadedToday
    }

    /**
     * The time-stamped name keeps files distinct. The suffix comes from the URL's ending
     * regardless of case, so "a.MP4" gives "Template_<millis>.mp4"; unrecognised endings get
     * ".png".
     */
    fun buildFileName(previewUrl: String): String {
        val builder = StringBuilder("Template_").append(System.currentTimeMillis())
        val suffix = when {
            previewUrl.endsWith(".mp4", ignoreCase = true) -> ".mp4"
            previewUrl.endsWith(".3gp", ignoreCase = true) -> ".3gp"
            previewUrl.endsWith(".webp", ignoreCase = true) -> ".webp"
            else -> ".png"
        }
        return builder.append(suffix).toString()
    }

    fun buildResolutionText(vidTemplate: VidTemplate): String {
        if (vidTemplate.width != 0 && vidTemplate.height != 0) {
            vidTemplate.width
            vidTemplate.height
        }
        return ""
    }

    /**
     * Renders the downloaded picture as a cover at the template's size into the save directory,
     * then copies that output into the album.
     */
    fun exportImage(activity: FragmentActivity, vidTemplate: VidTemplate, filePath: String) {
        if (isDownloadCancelled()) return

        engineProject.exportCover(
            "",
            vidTemplate.width,
            vidTemplate.height,
            filePath,
            "${AppContextHolder.getContext().getSaveDirectory()}${File.separator}${buildFileName(vidTemplate.icon)}",
            0,
            object : ProjectAPI.CoverListener {
                override fun onExportSuccess(coverPath: String) {
                    // The check runs again because the user may cancel while the cover renders.
                    if (isDownloadCancelled()) return
                    activity.saveVideoToAlbumObservable(File(coverPath))
                        .ignoreElements()
                        .subscribeOn(Schedulers.io())
                        .subscribe({
                            viewModelScope.launch(Dispatchers.Main) {
                                LoadingManager.dismissAllDialogs()
                                onDownloadSuccess()
                            }
                        }, {
                            viewModelScope.launch(Dispatchers.Main) {
                                LoadingManager.dismissAllDialogs()
                                onDownloadFailed()
                            }
                        })
                }

                override fun onFailed(msg: String?) {
                    LoadingManager.dismissAllDialogs()
                    onDownloadFailed()
                }

                // Only onExportSuccess and onFailed end the flow; these two callbacks leave the
                // loading UI alone.
                override fun onSuccess(effect: QEffect?) = Unit

                override fun onCancel() = Unit
            }
        )
    }

    /**
     * Runs on Default. The listener is attached before startExport, so no callback from the export
     * can be missed.
     */
    fun exportVideo(activity: FragmentActivity, vidTemplate: VidTemplate, filePath: String) {
        viewModelScope.launch(Dispatchers.Default) {
            buildResolutionText(vidTemplate)
            val writer = WatermarkWriter(
                activity,
                AppContextHolder.getContext().getSaveDirectory(),
                filePath,
                "",
                ""
            )
            watermarkWriter = writer

            writer.setOnExportListener(object : WatermarkWriter.ExportListener {
                override fun onStart() = Unit

                // An engine-side cancel only clears the writer and loading; it does not report or
                // toast.
                override fun onCancel() {
                    watermarkWriter = null
                    LoadingManager.dismissAllDialogs()
                }

                override fun onSuccess(outPath: String?) {
                    watermarkWriter = null
                    // A user cancel during the export discards the output instead of saving it.
                    if (isDownloadCancelled()) return
                    activity.saveVideoToAlbumObservable(File(outPath))
                        .ignoreElements()
                        .subscribeOn(Schedulers.io())
                        .subscribe({
                            viewModelScope.launch(Dispatchers.Main) {
                                LoadingManager.dismissAllDialogs()
                                onDownloadSuccess()
                            }
                        }, {
                            viewModelScope.launch(Dispatchers.Main) {
                                LoadingManager.dismissAllDialogs()
                                onDownloadFailed()
                            }
                        })
                }

                override fun onError(errMsg: String?) {
                    watermarkWriter = null
                    LoadingManager.dismissAllDialogs()
                    onDownloadFailed()
                }

                override fun onProgress(progress: Int) = Unit
            })

            // GIF-style cloud pictures are exported as GIF; every other template uses the normal
            // export type.
            writer.startExport(
                if (vidTemplate.isCloudPictureGif)
                    ExportType.gif
                else
                    ExportType.normal
            )
        }
    }

    /**
     * No job, which includes the state after onDownloadCancelled, counts as cancelled. A job that
     * completed normally does not.
     */
    fun isDownloadCancelled(): Boolean {
        return downloadJob?.isCancelled ?: true
    }
}
