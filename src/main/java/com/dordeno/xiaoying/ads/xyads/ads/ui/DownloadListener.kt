/*
 * Callbacks that report a download's start, progress, success or failure, each keyed by a download
 * ID.
 */
package com.dordeno.xiaoying.ads.xyads.ads.ui

/**
 * 下载监听
 *
 */
interface DownloadListener {
    fun onDownloadStart(downloadId: Long, url: String)
    fun onDownloadProgress(downloadId: Long, url: String, progress: Int)//进度
    fun onDownloadSuccess(downloadId: Long, downloadUrl: String?)
    fun onDownloadFailed(downloadId: Long, url: String)
}
