/*
 * Callbacks for each stage of a download. Every method has an empty default, so an implementer
 * overrides only the stages it handles.
 */
package util

import com.dordeno.moblie.component.xyfiledownloader.data.XYFileDownloadInfo

/**
 * The steps of an XYFileDownloader download; a listener overrides those it follows.
 */
interface DownloadListener {
    fun onAdded(downloadInfo: XYFileDownloadInfo) {}
    fun onQueued(downloadInfo: XYFileDownloadInfo) {}
    /**
     * The two-argument form forwards to the one-argument onQueued, so overriding only the
     * one-argument form covers both.
     */
    fun onQueued(downloadInfo: XYFileDownloadInfo, waitingOnNetwork: Boolean) = onQueued(downloadInfo)
    fun onStarted(downloadInfo: XYFileDownloadInfo) {}
    fun onProgress(downloadInfo: XYFileDownloadInfo, etaInMilliSeconds: Long, downloadedBytesPerSecond: Long) {}
    fun onWaitingNetwork(downloadInfo: XYFileDownloadInfo, isWaitingOnNetwork: Boolean) {}
    fun onPaused(downloadInfo: XYFileDownloadInfo) {}
    fun onResumed(downloadInfo: XYFileDownloadInfo) {}
    fun onCancelled(downloadInfo: XYFileDownloadInfo) {}
    fun onDeleted(downloadInfo: XYFileDownloadInfo) {}
    fun onError(downloadInfo: XYFileDownloadInfo, error: Int, throwable: String?) {}
    fun onCompleted(downloadInfo: XYFileDownloadInfo) {}
}
