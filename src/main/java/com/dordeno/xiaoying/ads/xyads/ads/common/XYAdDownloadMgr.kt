/*
 * Wraps the system DownloadManager so that ad links are downloaded into the public Downloads
 * folder and their start, progress and outcome reach one listener. init must run first, because it
 * sets the DownloadManager that the rest of the code uses and registers the completion receiver.
 * startDownload enqueues a request off the main thread and records its id in downloadingMap. A
 * one-second polling loop reports progress for those ids. The receiver reports success or failure,
 * remembers successful URLs in completedUrls and drops the id. downloadingMap also serves as the
 * lock for itself, pendingUrls and progressChecking.
 */
package com.dordeno.xiaoying.ads.xyads.ads.common

import android.annotation.SuppressLint
import android.app.DownloadManager
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Environment
import android.text.TextUtils
import androidx.core.content.ContextCompat
import com.dordeno.xiaoying.ads.xyads.ads.ui.DownloadListener
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object XYAdDownloadMgr {

    private const val TAG = "XYAdDownloadMgr"
    /**
     * Makes init run only once; later calls keep the first context.
     */
    private var initialized = false
    private var context: Context? = null
    private var downloadListener: DownloadListener? = null
    /**
     * Set only by init, so startDownload or polling before init throws when this is read.
     */
    private lateinit var downloadManager: DownloadManager
    /**
     * In this object it is read and written only under the downloadingMap lock, so at most one
     * polling loop runs.
     */
    var progressChecking = false

    // 存储正在下载的任务ID和URL
    private var downloadingMap = HashMap<Long, String>()

    // URLs whose enqueue has not finished yet, guarded by downloadingMap
    private val pendingUrls = HashSet<String>()

    // 存储下载成功的任务ID和URL
    private var completedUrls = HashMap<Long, String>()

    fun init(context: Context) {
        if (initialized) {
            return
        }
        // The given context is kept as is for opening the downloads page, while the service and
        // receiver use its application context.
        this.context = context
        initialized = true
        downloadManager =
            context.applicationContext.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        ContextCompat.registerReceiver(
            context.applicationContext,
            downloadReceiver,
            IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE),
            ContextCompat.RECEIVER_NOT_EXPORTED
        )

        // With nothing tracked yet, the loop finds no ids on its first pass and ends, clearing the
        // flag.
        checkDownloadProgress()
    }

    /**
     * 检查下载进度
     */
    @SuppressLint("Range")
    private fun checkDownloadProgress() {
        // Testing and setting the flag in one locked step keeps two callers from both starting a
        // loop.
        synchronized(downloadingMap) {
            if (progressChecking) return
            progressChecking = true
        }
        CoroutineScope(Dispatchers.IO).launch {
            while (true) {
                val ids = synchronized(downloadingMap) {
                    // The flag is cleared in the same locked block that takes the snapshot. A
                    // download added after an empty snapshot therefore finds the flag false, and
                    // its own checkDownloadProgress call starts a new loop.
                    if (downloadingMap.isEmpty()) progressChecking = false
                    downloadingMap.keys.toLongArray()
                }
                if (ids.isEmpty()) break
                // Only tracked ids that are still running come back; completion is left to the
                // receiver.
                val query = DownloadManager.Query()
                    .setFilterById(*ids)
                    .setFilterByStatus(DownloadManager.STATUS_RUNNING)
                val cursor = downloadManager.query(query)

                if (cursor.moveToFirst()) {
                    do {
                        val status =
                            cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))
                        val downloadId =
                            cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID))
                        val url =
                            cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_URI))
                        when (status) {
                            DownloadManager.STATUS_RUNNING -> {
                                val bytesDownloaded =
                                    cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR))
                                val totalSize =
                                    cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES))
                                // A row whose total is not yet known is skipped; continue in a
                                // do-while still moves on to the next row.
                                if (totalSize <= 0) continue
                                // Working in Long means 2,500 of 10,000 bytes gives 25.
                                val progress = (bytesDownloaded * 100L / totalSize).toInt()
                                withContext(Dispatchers.Main) {
                                    downloadListener?.onDownloadProgress(
                                        downloadId,
                                        url,
                                        progress
                                    )
                                }
                            }
                        }

                    } while (cursor.moveToNext())
                }
                cursor.close()
                delay(1000) // 每秒检查一次
            }
        }
    }

    /**
     * 检查文件是否已下载
     */
    private fun isFileDownloaded(fileName: String): Boolean {
        val file = File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
            fileName
        )
        // Only the name is checked, so any file with that name in Downloads counts as downloaded.
        return file.exists()
    }


    /**
     * 跳转到下载页面
     */
    private fun openDownloadsPage(ctx: Context?) {
        val intent = Intent(DownloadManager.ACTION_VIEW_DOWNLOADS)
        // NEW_TASK lets a non-activity context, such as the receiver's, start the activity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        try {
            ctx?.startActivity(intent)
        } catch (_: ActivityNotFoundException) {
            //Do nothing
        }
    }

    fun setDownloadListener(downloadListener: DownloadListener) {
        this.downloadListener = downloadListener
    }

    /**
     * 开始下载
     * @param url 下载链接
     */
    fun startDownload(url: String) {
        val uri = Uri.parse(url)
        // The file name is the last path segment, so a path ending in /a/b.apk saves as b.apk.
        val fileName = uri.lastPathSegment.orEmpty()
        if (TextUtils.isEmpty(fileName)) {
            return
        }
        // 检查是否下载过
        if (completedUrls.values.contains(url)) {
            // A URL that completed before and whose file is still present opens the downloads page
            // instead of downloading again.
            if (isFileDownloaded(fileName)) {
                openDownloadsPage(context)
                return
            } else {
                // When the file is gone, every record for this URL is dropped so it downloads
                // afresh. Keys are gathered first, since removing while iterating the HashMap
                // would throw.
                val toRemoved: MutableMap<Long, String> = mutableMapOf()
                completedUrls.forEach { (key, value) ->
                    if (value == url) {
                        //需要删除下载记录
                        toRemoved[key] = value
                    }
                }
                toRemoved.forEach { (t, _) ->
                    completedUrls.remove(t)
                }
            }
        }
        // containsValue catches a URL already enqueued, and a false add catches one whose enqueue
        // is still in flight; either way only polling is ensured.
        if (synchronized(downloadingMap) { downloadingMap.containsValue(url) || !pendingUrls.add(url) }) {
            checkDownloadProgress()
            return
        }
        GlobalScope.launch(Dispatchers.IO) {
            val request = DownloadManager.Request(uri)
                .setTitle(fileName)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED) // 下载完成后显示通知栏
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName)
                .setAllowedOverMetered(true) // 允许使用数据流量
                .setAllowedOverRoaming(true)
            // This id keys the progress query and the completion broadcast.
            val downloadId = downloadManager.enqueue(request)
            withContext(Dispatchers.Main) {
                downloadListener?.onDownloadStart(downloadId, url)
            }
            // The id enters downloadingMap and the URL leaves pendingUrls in one locked step, so a
            // second startDownload for the same URL always sees one of them.
            synchronized(downloadingMap) {
                downloadingMap[downloadId] = url
                pendingUrls.remove(url)
            }
            // Called after the id is stored, so the loop's next snapshot includes it.
            checkDownloadProgress()
        }
    }

    private var downloadReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        @SuppressLint("Range")
        override fun onReceive(context: Context?, intent: Intent?) {
            // 检查下载是否完成
            val downloadId = intent?.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) ?: -1
            // 检查是否不是我们下载的任务
            if (!synchronized(downloadingMap) { downloadingMap.containsKey(downloadId) }) {
                // Broadcasts for ids this object did not enqueue end here without reaching the
                // listener.
                return
            }

            // 检查下载是否成功
            val query = DownloadManager.Query().setFilterById(downloadId)
            val cursor = downloadManager.query(query)
            val completedUrl = completedUrls[downloadId]
            // A missing row is reported as a failure, using the URL kept in downloadingMap; a row
            // with any other status than success is reported as a failure with its own URL. Any
            // row found opens the downloads page, whether it succeeded or not.
            if (cursor.moveToFirst()) {
                val downloadUrl = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_URI))
                val status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))
                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    // Remembered so that a later startDownload of this URL can skip downloading
                    // while the file exists.
                    completedUrls[downloadId] = downloadUrl
                    downloadListener?.onDownloadSuccess(downloadId, downloadUrl)
                } else {
                    downloadListener?.onDownloadFailed(downloadId, downloadUrl)
                }
                openDownloadsPage(context)
            } else {
                downloadListener?.onDownloadFailed(downloadId, synchronized(downloadingMap) { downloadingMap[downloadId] }.orEmpty())
            }
            cursor.close()
            // The id is dropped under the lock whatever the outcome, so polling stops once nothing
            // is tracked.
            synchronized(downloadingMap) { downloadingMap.remove(downloadId) }
        }
    }

    fun clearDownloadListener() {
        // Later events are no longer reported, but downloads and the maps carry on.
        downloadListener = null
    }
}
