/*
 * Downloads an APK over HTTP into an app-specific external cache folder on an IO coroutine, then
 * passes the file to an install screen. downloadApk drives the flow: it opens the connection,
 * writes the stream to disk, and reports percent steps through a notification and an optional
 * ProgressBar. The UI helpers switch to the main thread themselves. createNotificationChannel
 * fills the shared notificationManager field, so it must run before any notification can post;
 * downloadApk calls it just before writing. The downloading flag marks an active transfer for
 * isDownloading callers.
 */
package com.dordeno.xiaoying.ads.xyads.ads.common

import android.app.DownloadManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.widget.ProgressBar
import android.widget.Toast

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import com.dordeno.xiaoying.ads.xyads.R

import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class XYDownloadMgr {
    private val channelId = "messages_xyads"
    /**
     * True only while bytes are being written; the finally block clears it, so a failed transfer
     * does not leave it set.
     */
    private var downloading = false
    /**
     * Null until createNotificationChannel runs with notifications enabled; while it is null, the
     * safe call in showProgressNotification posts nothing.
     */
    private var notificationManager : NotificationManager? = null

    fun createNotificationChannel(ctx: Context) {
        // When the user has notifications turned off, the manager stays unset, so later progress
        // notifications do nothing.
        if (!NotificationManagerCompat.from(ctx).areNotificationsEnabled()) return
        notificationManager = ctx.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name = ctx.getString(R.string.app_name)
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val channel = NotificationChannel(channelId, name, importance)
            // Register the channel with the system
            notificationManager = ctx.getSystemService(NotificationManager::class.java)
            notificationManager?.createNotificationChannel(channel)
        }
    }

    fun downloadApk(ctx: Context, downUrl: String, progressBar: ProgressBar?) {
        if (downUrl.isEmpty()) return
        // The launch is not tied to any lifecycle, so ctx and progressBar are held until the
        // transfer finishes or fails.
        GlobalScope.launch(Dispatchers.IO) {
            var conn: HttpURLConnection? = null
            try {
                val url = URL(downUrl)
                Logger.log("start connect url => $downUrl")
                conn = url.openConnection() as HttpURLConnection
                conn.requestMethod = "GET"
                // Only the connect phase has a timeout here. Any status other than 200 skips the
                // whole body without logging or reporting.
                conn.connectTimeout = 5000

                val code = conn.responseCode

                if (code == 200) {
                    Logger.log("success connect url => $downUrl")
                    // connected
                    val inputStream = conn.inputStream ?: return@launch
                    // progress
                    val length = conn.contentLength
                    // download file
                    val outFile = getDownloadFile(ctx, downUrl)
                    // only when file not exist
                    if (!outFile.exists()) {
                        // create channel
                        createNotificationChannel(ctx)
                        val fos = FileOutputStream(outFile)
                        try {
                        val buffer = ByteArray(1024)
                        var len: Int
                        var downLen = 0L
                        var lastPro = 0L
                        downloading = true
                        toastDownloadStart(ctx)
                        while (inputStream.read(buffer).also { len = it } != -1) {
                            fos.write(buffer, 0, len)
                            downLen += len
                            // contentLength is -1 when the server sends none, so progress stays 0
                            // and only the final 100% update appears. Example: 1,024,000 of
                            // 2,048,000 bytes gives 100*1024000/2048000 = 50; multiplying before
                            // dividing keeps whole-percent precision in integer math.
                            var progress = if (length > 0) (100 * downLen / length) else 0L
                            // Updates fire only when the whole percent rises, so a large file
                            // posts about 100 notifications rather than one per 1 KB buffer.
                            if (lastPro < progress) {
                                Logger.log("download progress => $progress")
                                showProgressNotification(ctx, progress.toInt(), null)
                                updateProgressBar(progressBar, progress.toInt())
                                lastPro = progress
                            }
                        }
                        showProgressNotification(ctx, 100, outFile.absolutePath)
                        updateProgressBar(progressBar, 100)
                        } catch (e: Throwable) {
                            // The partial file is removed before rethrowing, so the exists check
                            // will not later treat it as complete. The outer catch then logs the
                            // error and install is skipped.
                            outFile.delete()
                            throw e
                        } finally {
                        fos.close()
                        fos.flush()
                        inputStream.close()
                        downloading = false
                        }
                    }
                    downloading = false
                    Logger.log("call to install => ${outFile.absolutePath}")
                    // install apk
                    startInstallActivity(ctx, outFile.absolutePath)
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            } finally {
                conn?.disconnect()
            }
        }
    }

    /**
     * Files go under externalCacheDir/xyads_download; mkdir creates only that one folder level.
     */
    private fun getDownloadFile(ctx: Context, url: String): File {
        val cacheDir = ctx.externalCacheDir
        val fileName = "xyads_download"
        val downDir = File(cacheDir, fileName)
        if (!downDir.exists()) {
            downDir.mkdir()
        }
        return File(downDir, getFileNameFromUrl(url))
    }

    /**
     * Takes everything from the last slash and keeps the slash itself. For .../a/app.apk it
     * returns /app.apk, which File(downDir, ...) joins under downDir.
     */
    private fun getFileNameFromUrl(url: String): String {
        var index = url.lastIndexOf("/")
        return url.substring(index, url.length)
    }

    fun isDownloading(): Boolean = downloading

    /**
     * Checks only that the app's manifest lists REQUEST_INSTALL_PACKAGES, not whether the user has
     * granted it. Any lookup failure counts as false.
     */
    private fun hasInstallPermission(ctx: Context): Boolean {
        try {
            val packageInfo = ctx.packageManager.getPackageInfo(
                ctx.packageName,
                PackageManager.GET_PERMISSIONS
            )
            packageInfo?.let {
                val permissions = it.requestedPermissions
                permissions?.let {
                    for (permission in it) {
                        if (permission == "android.permission.REQUEST_INSTALL_PACKAGES") {
                            return true
                        }
                    }
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            return false
        }
        return false
    }

    fun openDownloadsPage(ctx: Context) {
        ctx.startActivity(Intent(DownloadManager.ACTION_VIEW_DOWNLOADS))
    }

    /**
     * Without that declared permission, the user is sent to the system downloads list instead.
     * Otherwise XYPermissionActivity receives the path under the filePath extra.
     */
    private suspend fun startInstallActivity(ctx: Context, filePath: String) {
        withContext(Dispatchers.Main) {
            if (!hasInstallPermission(ctx)) {
                openDownloadsPage(ctx)
                return@withContext
            }
            val startIntent = Intent(ctx, XYPermissionActivity::class.java)
            startIntent.putExtra("filePath", filePath)
            try {
                ctx.startActivity(startIntent)
            } catch (e: Exception) {
                // failure to open the install screen is ignored
            }
        }
    }

    private suspend fun toastDownloadStart(ctx: Context) {
        withContext(Dispatchers.Main) {
            Toast.makeText(ctx, "start download", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Every call posts with id 0, so each update replaces the same notification. A non-null
     * filePath marks the finished state and makes a tap open XYPermissionActivity with that path.
     */
    private fun showProgressNotification(ctx: Context, progress: Int, filePath: String?) {
        if (!NotificationManagerCompat.from(ctx).areNotificationsEnabled()) return
        val builder = NotificationCompat.Builder(ctx, channelId)
        val progressAsString = progress.toString() + "%"

        builder.setSmallIcon(R.drawable.xy_ad_noti_download)
            .setContentTitle("Downloading...")
            .setContentText(progressAsString)
            .setAutoCancel(true)
            .setOnlyAlertOnce(true)
            .setProgress(100, progress, false)
        if (filePath != null) {
            val startIntent = Intent(ctx, XYPermissionActivity::class.java)
            startIntent.putExtra("filePath", filePath)
            // Android 12 and later require an explicit mutability flag on PendingIntents, hence
            // FLAG_IMMUTABLE there. Older versions use FLAG_UPDATE_CURRENT so the extra on the
            // reused request code 0 is refreshed.
            builder.setContentIntent(
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                    PendingIntent.getActivity(
                        ctx,
                        0,
                        startIntent,
                        PendingIntent.FLAG_IMMUTABLE
                    )
                else
                    PendingIntent.getActivity(
                        ctx,
                        0,
                        startIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT
                    )
            )
        }
        val notification = builder.build()
        notificationManager?.notify(0, notification)
    }

    /**
     * A ProgressBar must be changed on the main thread, so the update is dispatched there; a null
     * bar makes this a no-op.
     */
    private suspend fun updateProgressBar(progressBar: ProgressBar?, progress: Int) {
        withContext(Dispatchers.Main) {
            progressBar?.progress = progress
        }
    }
}
