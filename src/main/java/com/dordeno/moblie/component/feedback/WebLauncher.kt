/*
 * Lets the host app open pages, report the user id, upload files, list draft files, open feedback
 * screens and log events on behalf of the feedback component.
 */
package com.dordeno.moblie.component.feedback

import android.app.Activity
import android.content.Context
import com.dordeno.moblie.component.feedback.detail.upload.DraftFileInfo
import app.anim.bezier.UploadListener

interface WebLauncher {
    fun openUrl(activity: Activity, url: String)
    fun getUserId(): String?

    fun runCallback(callback: () -> Unit) {
        callback.invoke()
    }

    /**
     * 上传文件
     * @param filePath String  文件路径
     * @param fileName String  文件名
     * @param fileUploadListener UploadListener  上传回调
     */
    fun uploadFile(filePath: String, fileName: String, fileUploadListener: UploadListener)

    /**
     * 返回草稿文件列表
     * @return List<DraftFileInfo>
     */
    fun getDraftFiles(): MutableList<DraftFileInfo>

    fun openFeedbackDetail(mContext: Context)

    fun openFaq(context: Context)

    /**
     * 设置检测新消息时是否需要判断已读flag
     */
    fun setNeedCheckNewFlag(needCheckNewFlag: Boolean)


    fun onEvent(eventId: String, map: HashMap<String, String>?)

}
