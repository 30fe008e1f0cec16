/*
 * Downloads remote files to local storage and reports progress, completion or failure to an
 * IDownloadListener through one of two engines: the HttpCoreFacade service provider, or an
 * XYFileDownloader built for each call. Each entry point checks the URL, save path and network,
 * then enqueues a request whose callbacks turn engine events into listener calls. The shared
 * listenerMap, keyed by URL, keeps the start time of the newest call per URL so completion can
 * report elapsed milliseconds. That entry is dropped when a download finishes or fails.
 * mDownloadRequest holds the latest HttpCoreFacade request for cancelAllDownload, and finished
 * files in caller-chosen paths may be passed to the media scanner.
 */
package com.selterel.garvotia.tool.download

import android.app.Application
import android.text.TextUtils

import appcontext.AppContextHolder

import com.dordeno.moblie.component.xyfiledownloader.XYDownloadRequest
import com.dordeno.moblie.component.xyfiledownloader.XYFileDownloader
import com.dordeno.moblie.component.xyfiledownloader.data.XYFileDownloadInfo
import com.tonyodev.fetch2.Status
import com.lorlavia.lib.annotation.LeafType
import com.lorlavia.mobile.common.service.download.IDownloadListener
import com.lorlavia.mobile.common.service.download.IDownloadService
import com.selterel.garvotia.tool.download.proxy.DownloadVideoProxy
import com.brareza.vivashow.library.commonutils.ToastUtils

import config.XYDownloaderConfig

import util.QueryListener
import util.DownloadListener

import filedownload.DownloadCallback
import filedownload.DownloadError
import filedownload.DownloadRequest

import fileutil.AppPaths
import util.FileUtils
import fileutil.MediaUrlUtils

import http.core.HttpCoreFacade

import logging.Logger

import media2.MediaStoreUtils

import network.NetworkUtils
import network.UrlUtils

import router.ModuleService
import routing.RouteBranch

import storage.StorageUtils

import com.dordeno.vivashow.library.commonutils.R
import java.io.File
import java.util.HashMap
import java.util.Locale

@ModuleService(
    branch = RouteBranch(
        name = "com.selterel.garvotia.tool.download.DownloadRouterMap"
    ),
    leafType = LeafType.SERVICE
)
class DownloadServiceImpl : IDownloadService {

    /**
     * Stamps wall-clock time when built; completion handlers subtract it from the current time, so
     * an entry made at 1000 ms and finished at 4500 ms reports 3500.
     */
    class ListenerEntry(
        var listener: IDownloadListener,
    ) {
        var createdAt: Long = System.currentTimeMillis()
    }

    /**
     * Overwritten by every HttpCoreFacade download, so it refers only to the most recent one;
     * fetch downloads never set it.
     */
    private var mDownloadRequest: DownloadRequest? = null
    /**
     * Because the key is the URL, two downloads of the same URL share one slot and the later
     * call's start time wins; a null value is stored when the caller gave no listener, and then
     * elapsed time comes out as about 0.
     */
    val listenerMap: MutableMap<String, ListenerEntry?> = HashMap()

    /**
     * Saves into the default download directory under a generated name; an existing file there is
     * reported complete at once with elapsed time 0, without network access or a listenerMap
     * entry.
     */
    override fun downloadFile(url: String, downloadListener: IDownloadListener) {
        if (TextUtils.isEmpty(url)) {
            downloadListener.onDownloadFailed(url, 1000, "url is null")
            return
        }
        // The trailing separator is needed because realPath and the request join directory and
        // name by plain concatenation.
        val saveDir = StorageUtils.getDownloadDir() + File.separator
        val saveName: String = generateVideoName(url)
        val realPath = "$saveDir$saveName"

        if (FileUtils.exists(realPath)) {
            downloadListener.onDownloadComplete(url, url, realPath, 0)
        } else {
            if (!NetworkUtils.isNetworkAvailable(AppContextHolder.getContext(), null)) {
                downloadListener.onDownloadFailed(url, -1, "not netWork")
                return
            }
            val request = DownloadRequest(url, saveDir, saveName)

            mDownloadRequest = request
            HttpCoreFacade.getServiceProvider().enqueue(
                request,
                object : DownloadCallback {
                    override fun onSuccess() {
                        // Success is only reported if the file is really at the expected path;
                        // otherwise the listener gets failure -1.
                        if (FileUtils.exists(realPath)) {
                            // If no entry is found for the URL, both terms are the current time,
                            // so elapsed time is about 0.
                            downloadListener.onDownloadComplete(
                                url,
                                url,
                                realPath,
                                System.currentTimeMillis() -
                                    (listenerMap.remove(url)?.createdAt ?: System.currentTimeMillis())
                            )
                        } else {
                            downloadListener.onDownloadFailed(url, -1, "not file")
                        }
                    }

                    override fun onProgress(
                        soFarBytes: Long,
                        totalBytes: Long
                    ) {
                        Logger.debug(
                            "DownloadServiceImpl",
                            "download pending soFarBytes:$soFarBytes totalBytes:$totalBytes"
                        )
                        // Percent is truncated, e.g. 512 of 2048 bytes gives 25. If totalBytes is
                        // not positive, 0 is reported.
                        downloadListener.onDownloadProgress(
                            url,
                            if (totalBytes > 0) (soFarBytes.toFloat() / totalBytes * 100).toLong() else 0L
                        )
                    }

                    // Failure drops the URL's entry and reports code 0 with the error message,
                    // which is null when no error object arrives.
                    override fun onFailed(e: DownloadError?) {
                        listenerMap.remove(url)
                        downloadListener.onDownloadFailed(url, 0, e?.message)
                    }
                },
            )
            // The entry is stored after enqueueing; a repeated URL replaces the earlier entry and
            // so resets its start time.
            if (listenerMap[url] != null) {
                listenerMap.remove(url)
            }
            listenerMap[url] = ListenerEntry(downloadListener)
        }
    }


    /**
     * Builds FILE_PREFIX, the UrlUtils file name, a dot, then the extension MediaUrlUtils gives
     * when handed FILE_SUFFIX_VIDEO; the two-argument downloadFile rebuilds this name to find
     * earlier downloads, so changing the format hides them from that check.
     */
    private fun generateVideoName(url: String): String {
        val fileName = UrlUtils.getFileName(url)
        val ext = MediaUrlUtils.getExtension(url, FILE_SUFFIX_VIDEO)
        return FILE_PREFIX + fileName + "." + ext
    }


    fun onCreate() {

    }

    fun onStop() {

    }

    override fun onRelease() {

    }

    /**
     * Cancels only the request in mDownloadRequest; earlier HttpCoreFacade requests and fetch
     * downloads keep running, and listenerMap is untouched.
     */
    override fun cancelAllDownload() {
        mDownloadRequest?.run { HttpCoreFacade.getServiceProvider().cancel(this) }
    }

    /**
     * Routes the parameter object to the four-argument downloadFile, never to the fetch path; an
     * empty URL returns without calling any listener.
     */
    fun downloadFile(downloadViewConfig: IDownloadService.DownloadFileParams) {
        downloadViewConfig.run {
            if (url.isNullOrEmpty()) {
                return
            }
            val saveName = generateVideoName(url)
            // With the default dialog requested and an activity present, the caller's listener is
            // wrapped in DownloadVideoProxy with the cancel and success strings; otherwise it is
            // passed unchanged.
            if (isUseDefaultDialog && activity != null) {
                // A custom savePath gets '/' appended because the callee joins path and name
                // directly; an empty one falls back to the default directory plus separator.
                downloadFile(
                    url,
                    saveName,
                    if (savePath.isNullOrEmpty()) StorageUtils.getDownloadDir() + File.separator else (savePath + '/').toString(),
                    DownloadVideoProxy(
                        activity,
                        iDownloadListener,
                        cancelStr,
                        successStr
                    )
                )

            } else {

                downloadFile(
                    url,
                    saveName,
                    if (TextUtils.isEmpty(savePath)) (StorageUtils.getDownloadDir() + File.separator) else (savePath + '/').toString(),
                    iDownloadListener,
                )
            }
        }
    }

    /**
     * Unlike downloadFile(url, listener) there is no existing-file shortcut, and savePath must end
     * with a separator because completion joins it directly with the download title.
     */
    fun downloadFileByFetch(
        url: String,
        saveName: String,
        savePath: String,
        downloadListener: IDownloadListener?,
    ) {
        // An empty savePath is reported with the same code 1000 and message as an empty URL.
        if (TextUtils.isEmpty(url) || savePath.isEmpty()) {
            downloadListener?.onDownloadFailed(url, 1000, "url is null")
            return
        }
        // Without a network the caller gets code -1 and the user also sees the no-network toast.
        if (!NetworkUtils.isNetworkAvailable(AppContextHolder.getContext(), null)) {
            downloadListener?.onDownloadFailed(url, -1, "not netWork")
            val context = AppContextHolder.appContext
            ToastUtils.show(
                context,
                context.resources.getString(R.string.str_no_network_tips),
                0,
                ToastUtils.ToastType.NO_NETWORK
            )
            return
        }
        // The downloader is only built when the app context is an Application; otherwise fetch
        // stays null and the fetch?. calls below do nothing.
        val application = AppContextHolder.appContext as? Application
        val fetchConfig = XYDownloaderConfig().apply { this.savePath = savePath }
        var fetch: XYFileDownloader? = null
        if (null != application)
            fetch = XYFileDownloader(application, fetchConfig)
        val fetchListener: DownloadListener = object : DownloadListener {
            override fun onAdded(downloadInfo: XYFileDownloadInfo) {}
            override fun onQueued(downloadInfo: XYFileDownloadInfo) {}
            override fun onCancelled(downloadInfo: XYFileDownloadInfo) {}
            override fun onProgress(
                downloadInfo: XYFileDownloadInfo,
                etaInMilliSeconds: Long,
                downloadedBytesPerSecond: Long
            ) {
                // Only events whose downloadUrl equals this call's URL are forwarded, and negative
                // progress is raised to 0, so -1 is reported as 0.
                if (downloadInfo.downloadUrl == url) {
                    downloadListener?.onDownloadProgress(
                        downloadInfo.downloadUrl,
                        downloadInfo.progress.coerceAtLeast(0).toLong()
                    )
                }
            }

            override fun onStarted(downloadInfo: XYFileDownloadInfo) {}
            // Errors are not matched by URL; the listener detaches itself so it gets no further
            // events.
            override fun onError(downloadInfo: XYFileDownloadInfo, error: Int, throwable: String?) {
                listenerMap.remove(url)
                downloadListener?.onDownloadFailed(url, error, throwable)
                fetch?.removeListener(this)
            }

            override fun onCompleted(downloadInfo: XYFileDownloadInfo) {
                if (downloadInfo.downloadUrl == url) {
                    // title is the saveName set on the request, so "dir/" plus "Waho_a.mp4" gives
                    // "dir/Waho_a.mp4".
                    val savePath = savePath + downloadInfo.title
                    if (FileUtils.exists(savePath)) {
                        if (filterMediaScan(savePath)) {
                            MediaStoreUtils.scanAndFixDates(
                                AppContextHolder.getContext(),
                                arrayOf(savePath),
                                null,
                                null
                            )
                        }
                        downloadListener?.onDownloadComplete(
                            url,
                            url,
                            savePath,
                            System.currentTimeMillis() -
                                (listenerMap.remove(url)?.createdAt ?: System.currentTimeMillis())
                        )
                    } else {
                        downloadListener?.onDownloadFailed(url, -1, "not file")
                    }
                    // The listener detaches after the matching completion whether or not the file
                    // was found, so each call reports completion once.
                    fetch?.removeListener(this)
                }
            }

            override fun onWaitingNetwork(
                downloadInfo: XYFileDownloadInfo,
                isWaitingOnNetwork: Boolean
            ) {
            }
        }

        // Attached before the request is enqueued, so events from the start of the download reach
        // it.
        fetch?.addListener(fetchListener)
        fetch?.queryDownloadsByStatus(
            Status.PAUSED,
            object : QueryListener {
                override fun onResult(downloads: List<XYFileDownloadInfo>) {

                }
            })
        // The title carries saveName, which onCompleted uses to rebuild the file path.
        fetch?.run { enqueueRequest(XYDownloadRequest(url).apply { title = saveName }, true) }
        if (listenerMap[url] != null) {
            listenerMap.remove(url)
        }
        // A null listener stores a null entry.
        listenerMap[url] = downloadListener?.let { ListenerEntry(it) }
    }

    /**
     * savePath must end with a separator since the result path is savePath plus saveName, e.g.
     * "dir/" and "Waho_a.mp4" give "dir/Waho_a.mp4"; an existing file is downloaded again, as no
     * existence check runs first.
     */
    fun downloadFile(url: String, saveName: String, savePath: String?, downloadListener: IDownloadListener?) {
        if (TextUtils.isEmpty(url) || savePath.isNullOrEmpty()) {
            downloadListener?.onDownloadFailed(url, 1000, "url is null")
            return
        }
        if (!NetworkUtils.isNetworkAvailable(AppContextHolder.getContext(), null)) {
            downloadListener?.onDownloadFailed(url, -1, "not netWork")
            val context = AppContextHolder.appContext
            ToastUtils.show(
                context,
                context.resources.getString(R.string.str_no_network_tips),
                0,
                ToastUtils.ToastType.NO_NETWORK
            )
            return
        }
        val request = DownloadRequest(url, savePath, saveName)
        mDownloadRequest = request
        HttpCoreFacade.getServiceProvider().enqueue(request, object : DownloadCallback {
            override fun onSuccess() {
                val realPath: String = savePath + saveName
                if (FileUtils.exists(realPath)) {
                    // The media scan runs before the listener hears of completion, for files that
                    // filterMediaScan accepts.
                    if (filterMediaScan(realPath)) {
                        MediaStoreUtils.scanAndFixDates(
                            AppContextHolder.getContext(),
                            arrayOf(realPath),
                            null,
                            null
                        )
                    }
                    downloadListener?.onDownloadComplete(
                        url,
                        url,
                        savePath + saveName,
                        System.currentTimeMillis() -
                            (listenerMap.remove(url)?.createdAt ?: System.currentTimeMillis())
                    )
                } else {
                    downloadListener?.onDownloadFailed(url, -1, "not file")
                }
            }

            override fun onProgress(soFarBytes: Long, totalBytes: Long) {
                Logger.debug(
                    "DownloadServiceImpl",
                    "download pending soFarBytes:$soFarBytes totalBytes:$totalBytes"
                )
                downloadListener?.onDownloadProgress(
                    url,
                    if (totalBytes > 0) (soFarBytes.toFloat() / totalBytes * 100).toLong() else 0L
                )
            }

            // Same as the other engine's failure: the entry is dropped and code 0 with the
            // possibly null message is reported.
            override fun onFailed(e: DownloadError?) {
                listenerMap.remove(url)
                downloadListener?.onDownloadFailed(url, 0, e?.message)
            }
        })
        // A repeated URL replaces the earlier entry, so elapsed time is measured from this call.
        if (listenerMap[url] != null) {
            listenerMap.remove(url)
        }
        listenerMap[url] = downloadListener?.let { ListenerEntry(it) }
    }


    // Audio, archive, template and temporary files are not handed to the media scanner.
    fun filterMediaScan(savePath: String): Boolean {
        // Lowercasing makes the suffix test ignore case, so "Song.MP3" is excluded while
        // "clip.mp4" returns true; the templates path test uses the path as given.
        val suffix = savePath.lowercase(Locale.getDefault())
        return !(suffix.endsWith(".vvc")
                || suffix.endsWith(".zip")
                || suffix.endsWith(".mp3")
                || suffix.endsWith(".m4a")
                || suffix.endsWith(".lrc")
                || suffix.endsWith(".xyt")
                || suffix.endsWith(".apk")
                || suffix.endsWith(".temp")
                || savePath.contains(AppPaths.APP_DOWNLOAD_TEMPLATES_PATH))
    }

    /**
     * FILE_PREFIX and FILE_SUFFIX_VIDEO feed generateVideoName, so every generated name starts
     * with the same prefix.
     */
    companion object {
        private const val TAG = "DownloadServiceImpl"

        private const val FILE_PREFIX = "Waho_"
        private const val FILE_SUFFIX_VIDEO = "mp4"
    }
}
