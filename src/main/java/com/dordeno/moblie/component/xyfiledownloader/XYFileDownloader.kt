/*
 * Wraps one Fetch download manager, built from XYDownloaderConfig, behind a small API keyed by
 * integer download ids. Each XYDownloadRequest becomes a Fetch Request whose extras carry the
 * title, cover URL and package name. Fetch callbacks come back as XYFileDownloadInfo objects,
 * rebuilt from those extras, and go to every registered DownloadListener. A single private
 * FetchListener is attached when listeners are added and detached once the local set empties.
 * Status enums are translated both ways for queries. When built from an activity, Fetch is closed
 * on ON_DESTROY.
 */
package com.dordeno.moblie.component.xyfiledownloader

import android.app.Application
import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.dordeno.moblie.component.xyfiledownloader.data.XYDownloadStatus
import com.dordeno.moblie.component.xyfiledownloader.data.XYFileDownloadInfo
import com.dordeno.moblie.component.xyfiledownloader.data.XYNetworkType
import com.tonyodev.fetch2.Download
import com.tonyodev.fetch2.Error
import com.tonyodev.fetch2.Fetch
import com.tonyodev.fetch2.FetchConfiguration
import com.tonyodev.fetch2.FetchListener
import com.tonyodev.fetch2.HttpUrlConnectionDownloader
import com.tonyodev.fetch2.NetworkType
import com.tonyodev.fetch2.Request
import com.tonyodev.fetch2.Status
import com.tonyodev.fetch2core.DownloadBlock
import com.tonyodev.fetch2core.Downloader
import com.tonyodev.fetch2core.Extras
import config.XYDownloaderConfig
import util.DownloadListener
import util.QueryListener
import util.XYFileDownloaderUtils

/**
 * Entrance to the library
 */
class XYFileDownloader {
    private val config: XYDownloaderConfig
    private val context: Context
    /**
     * Created in each constructor body after the property initializers have run, so fetchListener
     * and listeners already exist when Fetch is built.
     */
    private val fetch: Fetch

    constructor(app: Application, config: XYDownloaderConfig) {
        context = app
        this.config = config
        fetch = createFetch()
    }

    constructor(activity: AppCompatActivity, config: XYDownloaderConfig) {
        context = activity
        this.config = config
        fetch = createFetch()
        // The observer closes Fetch when the activity is destroyed and then unregisters itself.
        // The pause and resume handlers do nothing.
        activity.lifecycle.addObserver(object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onDestroy() {
                fetch.close()
                activity.lifecycle.removeObserver(this)
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
            fun onPause() {
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
            fun onResume() {
            }
        })
    }

    private fun createFetch(): Fetch {
        // The namespace keeps this Fetch's records apart from other namespaces. The parallel
        // downloader may fetch a file in several ranges at once. Any network type other than
        // WIFI_ONLY, for example one allowing mobile data, maps to NetworkType.ALL.
        val fetchConfig = FetchConfiguration.Builder(context)
            .setNamespace(FETCH_NAMESPACE)
            .setHttpDownloader(HttpUrlConnectionDownloader(Downloader.FileDownloaderType.PARALLEL))
            .enableLogging(config.loggingEnabled)
            .enableAutoStart(config.autoStart)
            .setDownloadConcurrentLimit(DOWNLOAD_CONCURRENT_LIMIT)
            .setGlobalNetworkType(
                if (config.networkType == XYNetworkType.WIFI_ONLY) {
                    NetworkType.WIFI_ONLY
                } else {
                    NetworkType.ALL
                }
            )
            .build()

        // getInstance returns a Fetch built for this configuration. Downloads then run
        // asynchronously and report through the listeners attached to it.
        return Fetch.Impl.getInstance(fetchConfig)
    }

    /**
     * Every callback logs the URL with println. Only cancelled, resumed, queued, error, progress,
     * completed, deleted and paused events are forwarded to the listeners. Added, removed,
     * started, block-updated and waiting-network events are logged only.
     */
    private val fetchListener = object : FetchListener {
        override fun onAdded(download: Download) {
            println("onAdded => ${download.url}")
        }

        override fun onRemoved(download: Download) {
            println("onRemoved => ${download.url}")
        }

        override fun onCancelled(download: Download) {
            println("onCancelled => ${download.url}")
            listeners.forEach { it.onCancelled(download.toDownloadInfo()) }
        }

        override fun onResumed(download: Download) {
            println("onResumed => ${download.url}")
            listeners.forEach { it.onResumed(download.toDownloadInfo()) }
        }

        override fun onQueued(download: Download, waitingOnNetwork: Boolean) {
            println("onQueued => ${download.url}")
            listeners.forEach { it.onQueued(download.toDownloadInfo(), waitingOnNetwork) }
        }

        override fun onError(download: Download, error: Error, throwable: Throwable?) {
            println("onError => ${download.url}, errCode = ${error.value} + err = ${error.throwable?.message}")
            // Listeners get Fetch's numeric error value and the message of the throwable
            // parameter. The log line above prints the throwable held inside the Error instead.
            listeners.forEach { it.onError(download.toDownloadInfo(), error.value, throwable?.message) }
        }

        override fun onProgress(download: Download, etaInMilliSeconds: Long, downloadedBytesPerSecond: Long) {
            println("onProgress => ${download.url} , progress = ${download.progress}")
            listeners.forEach {
                it.onProgress(download.toDownloadInfo(), etaInMilliSeconds, downloadedBytesPerSecond)
            }
        }

        override fun onStarted(download: Download, downloadBlocks: List<DownloadBlock>, totalBlocks: Int) {
            println("onStarted => ${download.url}")
        }

        override fun onDownloadBlockUpdated(download: Download, downloadBlock: DownloadBlock, totalBlocks: Int) {
            println("onDownloadBlockUpdated => ${download.url}")
        }

        override fun onCompleted(download: Download) {
            println("onCompleted => ${download.url}")
            listeners.forEach { it.onCompleted(download.toDownloadInfo()) }
        }

        override fun onWaitingNetwork(download: Download) {
            println("onWaitingNetwork => ${download.url}")
        }

        override fun onDeleted(download: Download) {
            println("onDeleted => ${download.url}")
            listeners.forEach { it.onDeleted(download.toDownloadInfo()) }
        }

        override fun onPaused(download: Download) {
            println("onPaused => ${download.url}")
            listeners.forEach { it.onPaused(download.toDownloadInfo()) }
        }
    }

    /**
     * Add a task callback
     */
    fun addListener(listener: DownloadListener) {
        // The set ignores a listener that is already registered, so adding the same one twice does
        // not double its callbacks.
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
        // fetchListener is attached only while Fetch reports no registered listeners. This stops
        // later calls from registering it a second time.
        val firstListener = fetch.getListenerSet().isEmpty()
        if (firstListener) {
            fetch.addListener(fetchListener)
        }
    }

    /**
     * Remove a task callback
     */
    fun removeListener(listener: DownloadListener) {
        listeners.remove(listener)
        val remainedListeners = listeners.isNotEmpty()
        // The check runs even when the listener was never registered. Fetch is unhooked whenever
        // the local set is empty after the removal.
        if (!remainedListeners) {
            fetch.removeListener(fetchListener)
        }
    }

    /**
     * Add a task to download
     *
     * @return id for the request
     */
    fun enqueueRequest(request: XYDownloadRequest, resetFilename: Boolean = false): Int {
        val downloadRequest = request.run {
            // With resetFilename set, the request title becomes the file name passed to getFile.
            // Otherwise a blank name is passed and getFile chooses the name.
            val filenameProvider = if (resetFilename) title else ""
            Request(downloadUrl, getAbsolutePath(downloadUrl, filenameProvider)).apply {
                extras = Extras(
                    hashMapOf(
                        EXTRA_KEY_TITLE to request.title,
                        EXTRA_KEY_COVER_URL to request.coverUrl,
                        EXTRA_KEY_PACKAGE_NAME to request.packageName,
                    )
                )
            }
        }
        fetch.enqueue(downloadRequest)
        // The id is read from the Request object itself, so it can be returned at once while
        // Fetch's enqueue completes asynchronously.
        return downloadRequest.id
    }

    /**
     * Delete the downloaded task
     */
    fun deleteDownload(downloadId: Int) {
        fetch.delete(downloadId)
    }

    /**
     * Suspend a task
     */
    fun pauseDownload(downloadId: Int) {
        fetch.pause(downloadId)
    }

    /**
     * Continue a paused task
     */
    fun resumeDownload(downloadId: Int) {
        fetch.resume(downloadId)
    }

    /**
     * Resolves the target file for a URL from the context, the config and an optional name, and
     * returns only its absolute path.
     */
    private inline fun getAbsolutePath(url: String, fileName: String?) =
        XYFileDownloaderUtils.getFile(context, url, config, fileName).absolutePath

    fun queryAllDownloads(queryListener: QueryListener) {
        // Fetch calls the callback asynchronously. The listener receives the whole list converted
        // in one onResult call, which is an empty list when nothing is stored.
        val callback = { downloads: List<Download> -> queryListener.onResult(downloads.map { it.toDownloadInfo() }) }
        fetch.getDownloads(callback)
    }

    /**
     * Query the task according status
     *
     * @param status @see [Status]
     */
    fun queryDownloadsByStatus(status: Status, queryListener: QueryListener) {
        // Unlike the list variant below, this takes Fetch's own Status directly, so no translation
        // happens.
        val callback = { downloads: List<Download> -> queryListener.onResult(downloads.map { it.toDownloadInfo() }) }
        fetch.getDownloadsWithStatus(status, callback)
    }

    /**
     * The query task is available in multiple status ，[XYDownloadStatus]
     *
     */
    fun queryDownloadsByStatusList(listOfStatus: List<XYDownloadStatus>, queryListener: QueryListener) {
        // Statuses are translated to Fetch values first. Any value without a counterpart becomes
        // Status.NONE.
        val listOfFetchStatus = listOfStatus.map { it.toFetchStatus() }
        fetch.getDownloadsWithStatus(listOfFetchStatus, { result ->
            queryListener.onResult(result.map { download ->
                println("queryDownloadTaskList item => ${download.url}, status = ${download.status}")
                download.toDownloadInfo()
            })
        })
    }

    /**
     * Enqueue again all tasks that have one of the given statuses
     *
     */
    fun enqueueDownloadsByStatus(listOfStatus: List<XYDownloadStatus>) {
        val listOfFetchStatus = listOfStatus.map { it.toFetchStatus() }
        // For each matching record a new Request is built. Its path is recomputed from the URL and
        // config without a file name, not copied from the stored download. Its extras are copied
        // so title, cover and package still reach listeners. All requests go to Fetch in one batch
        // enqueue.
        fetch.getDownloadsWithStatus(listOfFetchStatus, { result ->
            val requests = result.map { download ->
                Request(
                    download.url,
                    XYFileDownloaderUtils.getFile(context, download.url, config).absolutePath
                ).apply {
                    extras = download.extras
                }
            }
            fetch.enqueue(requests)
        })
    }

    /**
     * Fetch statuses with no branch here, such as ADDED, REMOVED or NONE, are reported as
     * XYDownloadStatus.NONE.
     */
    private fun Status.toDownloadStatus(): XYDownloadStatus {
        return when (this) {
            Status.QUEUED -> XYDownloadStatus.QUEUED
            Status.DOWNLOADING -> XYDownloadStatus.DOWNLOADING
            Status.PAUSED -> XYDownloadStatus.PAUSED
            Status.COMPLETED -> XYDownloadStatus.COMPLETED
            Status.CANCELLED -> XYDownloadStatus.CANCELLED
            Status.FAILED -> XYDownloadStatus.FAILED
            Status.DELETED -> XYDownloadStatus.DELETE
            else -> XYDownloadStatus.NONE
        }
    }

    /**
     * Any value without a branch, such as NONE, maps to Status.NONE.
     */
    private fun XYDownloadStatus.toFetchStatus(): Status {
        return when(this) {
            XYDownloadStatus.QUEUED -> Status.QUEUED
            XYDownloadStatus.DOWNLOADING -> Status.DOWNLOADING
            XYDownloadStatus.PAUSED -> Status.PAUSED
            XYDownloadStatus.COMPLETED -> Status.COMPLETED
            XYDownloadStatus.CANCELLED -> Status.CANCELLED
            XYDownloadStatus.FAILED -> Status.FAILED
            XYDownloadStatus.DELETE -> Status.DELETED
            else -> Status.NONE
        }
    }

    private fun Download.toDownloadInfo(): XYFileDownloadInfo {
        return XYFileDownloadInfo(downloadId = id).apply {
            title = extras.map[EXTRA_KEY_TITLE] as String? ?: ""
            coverUrl = extras.map[EXTRA_KEY_COVER_URL] as String? ?: ""
            packageName = extras.map[EXTRA_KEY_PACKAGE_NAME] as String? ?: ""
            downloadUrl = url
            progress = this@toDownloadInfo.progress
            downloadedByteSize = downloaded
            fileByteSize = total
            createdTimeMs = created
            downloadedBytesPerSecond = this@toDownloadInfo.downloadedBytesPerSecond
            status = this@toDownloadInfo.status.toDownloadStatus()
        }
    }

    /**
     * Hash set: duplicates are dropped and callbacks reach listeners in no defined order. It is
     * only read inside Fetch callbacks, so its declaration after fetchListener does no harm.
     */
    private val listeners = hashSetOf<DownloadListener>()

    private companion object {
        private const val FETCH_NAMESPACE = "xyfiledownloader"

        // At most three downloads run at the same time; further ones wait queued.
        private const val DOWNLOAD_CONCURRENT_LIMIT = 3

        private const val EXTRA_KEY_TITLE = "xy_title"
        private const val EXTRA_KEY_COVER_URL = "xy_coverUrl"
        private const val EXTRA_KEY_PACKAGE_NAME = "xy_packageName"
    }
}
