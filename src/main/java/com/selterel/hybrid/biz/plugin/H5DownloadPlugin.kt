/*
 * Serves a web page's "download" request by fetching a file through the download service and
 * reporting each stage back to the page as JSON. handleEvent first checks storage permission. If
 * the permission is missing, it attaches a permission proxy fragment and returns. A grant later
 * re-enters handleEvent with the same event. Once permission holds, the URL is handed to the
 * download service, and the listener's pause, progress, complete and failed callbacks each build
 * their own reply. After the completion reply is sent, the file is also saved to the album in the
 * background.
 */
package com.selterel.hybrid.biz.plugin

import appcontext.AppContextHolder
import android.os.Build
import com.dordeno.vivashow.base.PermissionConstants
import com.dordeno.vivashow.base.PermissionRequest
import com.dordeno.vivashow.base.XYPermissionProxyFragment
import com.dordeno.vivashow.kotlinext.saveVideoToAlbumObservable
import com.dordeno.vivashow.router.ModuleServiceMgr
import com.lorlavia.mobile.common.service.download.IDownloadListener
import com.lorlavia.mobile.common.service.download.IDownloadService
import com.selterel.hybrid.biz.R
import com.elnerex.mobile.h5api.annotation.H5ActionFilterAnnotation
import com.elnerex.mobile.h5api.api.H5ActionFilter
import com.elnerex.mobile.h5api.api.H5Event
import com.elnerex.mobile.h5api.api.H5Plugin
import io.reactivex.internal.functions.Functions
import java.io.File
import org.json.JSONException
import org.json.JSONObject
import pub.devrel.easypermissions.EasyPermissions
import io.reactivex.schedulers.Schedulers

@H5ActionFilterAnnotation(actions = ["download"])
class H5DownloadPlugin : H5Plugin {
    private fun hasPermissions(): Boolean {
        // Below Android Q the storage permissions are checked through EasyPermissions. From Q
        // upward this returns true without any check, so the request branch in handleEvent never
        // runs there.
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            EasyPermissions.hasPermissions(
                AppContextHolder.getContext(),
                *PermissionConstants.STORAGE_PERMISSIONS
            )
        } else {
            // TODO 是否需要申请
            true
        }
    }

    @Throws(JSONException::class)
    override fun handleEvent(event: H5Event): Boolean {
        // Only the "download" action is handled here. Any other action falls through to the false
        // return at the end.
        if (ACTION_DOWNLOAD == event.action) {
            /**
             * 1. 点击下载，播放缺少存储权限弹窗提醒权限
             * 2. 获取存储权限后，调用保存视频到相册的方法
             * 3. 持续提供下载进度
             */

            if (!hasPermissions()) {
                val fragment = XYPermissionProxyFragment.newInstance(
                    PermissionRequest(
                        PermissionConstants.STORAGE_PERMISSIONS,
                        123,
                        "download",
                        1006
                    ),
                    object : XYPermissionProxyFragment.PermissionCallback {
                        override fun onPermissionsGranted(
                            requestCode: Int,
                            perms: MutableList<String>
                        ) {
                            // The grant callback checks again before re-entering. If the
                            // permissions still do not all hold, nothing is sent back for this
                            // event.
                            if (hasPermissions()) {
                                try {
                                    // Re-running the whole flow with the same event now passes the
                                    // permission branch. The JSONException that handleEvent
                                    // declares is caught and printed, because this callback cannot
                                    // rethrow it.
                                    handleEvent(event = event)
                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                }
                            }
                        }

                        override fun onPermissionsDenied(
                            requestCode: Int,
                            perms: MutableList<String>
                        ) {
                            // A denial ends the event with a FORBIDDEN error instead of starting a
                            // download.
                            event.sendError(H5Event.Error.FORBIDDEN)
                        }
                    })

                val activity = event.activity
                // If the event has no activity, the fragment is never attached, so no permission
                // request is made and the event gets no reply.
                activity?.let {
                    it.supportFragmentManager.beginTransaction().add(
                        R.id.content,
                        fragment
                    ).commitNowAllowingStateLoss()
                }
                // Returns true so the event counts as handled while the permission result arrives
                // later through the callbacks.
                return true
            }

            val param = event.param
            // optString gives an empty string for a missing key, so the check below covers both a
            // missing and an empty url.
            val url = param.optString(PARAM_URL)
            if (url.isNullOrEmpty()) {
                event.sendError(H5Event.Error.INVALID_PARAM)
                return true
            }
            // A missing flag counts as true. Only an explicit false turns on the progress pushes
            // below.
            val isUseDefaultDialog =
                param.optBoolean(PARAM_USE_DEFAULT_DIALOG, true)
            val downloadService = ModuleServiceMgr.getService(
                IDownloadService::class.java
            )
            downloadService.downloadFile(url, object : IDownloadListener {
                override fun onDownloadPause() {
                    val callback = JSONObject()
                    try {
                        callback.put("result", "pause")
                        event.sendBack(callback)
                    } catch (jsonException: JSONException) {
                    }
                }

                override fun onDownloadProgress(fileID: String, progress: Long) {
                    // Progress is pushed only when the page opted out of the default dialog. It
                    // goes through the bridge as a separate "downloadVideoListener" message rather
                    // than sendBack, and the file ID is carried under the "fileUrl" key.
                    if (!isUseDefaultDialog) {
                        // if the lib user has their own progress output, they can use event:downloadVideoListener
                        try {
                            val eventProgress = JSONObject()
                            eventProgress.put("progress", progress)
                            eventProgress.put("fileUrl", fileID)
                            event.bridge.sendToWeb("downloadVideoListener", eventProgress, null)
                        } catch (jsonException: JSONException) {
                        }
                    }
                }

                override fun onDownloadComplete(
                    fileID: String,
                    url: String,
                    filePath: String,
                    time: Long
                ) {
                    val callback = JSONObject()
                    try {
                        // The same filePath value is sent under three keys (filePath, path and
                        // assetIdentifier), together with status true.
                        callback.put("result", "complete")
                        callback.put("filePath", filePath)
                        callback.put("status", true)
                        callback.put("path", filePath)
                        callback.put("assetIdentifier", filePath)
                        event.sendBack(callback)

                        // Save the downloaded video to the local album
                        // 保存视频到本地相册
                        event.activity?.let {
                            // The album save runs on the IO scheduler after the reply is sent.
                            // ignoreElements and onErrorComplete discard its output and errors, so
                            // the page never learns whether the save succeeded.
                            it.saveVideoToAlbumObservable(File(filePath))
                                .ignoreElements()
                                .onErrorComplete(Functions.alwaysTrue())
                                .subscribeOn(Schedulers.io())
                                .subscribe()
                        }
                    } catch (jsonException: JSONException) {
                    }
                }

                override fun onDownloadFailed(fileID: String, errorCode: Int, errMsg: String) {
                    val callback = JSONObject()
                    try {
                        // The error code and message from the service are forwarded unchanged.
                        callback.put("result", "failed")
                        callback.put("errCode", errorCode)
                        callback.put("errMsg", errMsg)
                        event.sendBack(callback)
                    } catch (jsonException: JSONException) {
                    }
                }
            })
            return true
        }
        // Returning false leaves other actions to other handlers.
        return false
    }

    /**
     * Nothing is held that would need releasing.
     */
    override fun onRelease() {}

    @Throws(JSONException::class)
    override fun interceptEvent(event: H5Event): Boolean {
        // Events are never intercepted; the only work is done in handleEvent.
        return false
    }

    /**
     * Nothing is added to the filter; the only action listed for this class is the one in its
     * annotation.
     */
    override fun getFilter(filter: H5ActionFilter) {}

    companion object {
        const val ACTION_DOWNLOAD = "download"
        const val PARAM_URL = "url"
        const val PARAM_USE_DEFAULT_DIALOG = "isUseDefaultDialog"
    }
}
