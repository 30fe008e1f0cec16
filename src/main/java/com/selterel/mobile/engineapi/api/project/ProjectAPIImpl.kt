/*
 * Renders a cover thumbnail for the current project's storyboard and writes it to the project's
 * cover path, then reports the result to a listener and to an analytics event. loadCover checks
 * the current project item, copies its stream size, cover path and the requested progress into a
 * CoverTask, and passes the task to doContinuation. doContinuation runs the engine work in a flow
 * on the IO dispatcher and collects its single Boolean on the main thread. The flow body and the
 * collector share errorMsg: each failure path sets it before emitting false, and the collector
 * reads it.
 */
package com.selterel.mobile.engineapi.api.project

import android.graphics.Bitmap
import android.text.TextUtils
import appcontext.AppContextHolder
import com.dordeno.vivashow.router.ModuleServiceMgr
import com.lorlavia.mobile.common.service.userbehavior.XYUserBehaviorService
import engine.DialogButtonListeners
import engine.EngineHolder
import java.io.File
import java.util.HashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import logging.Logger
import app.util.ClickGuard
import xiaoying.engine.clip.QClip
import xiaoying.engine.clip.QEffect
import xiaoying.engine.storyboard.QStoryboard
import xiaoying.utils.QAndroidBitmapFactory
import xiaoying.utils.QBitmap
import xiaoying.utils.QBitmapFactory
import xiaoying.utils.QColorSpace

class ProjectAPIImpl(private val request: ProjectAPI.CoverRequest): ProjectAPI {

    companion object {
        const val LOG_TAG = "IEnginePro-ProjectAPI"
        const val COVER_RESULT_EVENT = "Cover_Export_Result_V3_4_1"
    }

    private val engineHolder = EngineHolder.getInstance()

    /**
     * Mutable holder for one cover job. loadCover overwrites the 720x1280 defaults with the
     * project's stream size.
     */
    inner class CoverTask {
        var width = 720
        var height = 1280
        var progress = 0
        var storyboard: QStoryboard? = null
        var path: String? = null
    }

    override fun loadCover(listener: ProjectAPI.CoverListener, coverProgress: Int) {
        val cvInfo = engineHolder.getCurrentProjectItem()
        // With no current project, or an empty project URL, the method returns before onStart, so
        // the listener gets no callback at all.
        if (cvInfo == null || TextUtils.isEmpty(cvInfo.strPrjURL)) {
            Logger.error("ProjectAPI - saveCover(): mProjectItem == null || " +
                    "TextUtils.isEmpty(mProjectItem.strPrjURL)  ")
            return
        }
        listener.onStart()
        Logger.debug("ProjectAPI-coverProgress" + coverProgress)
        val coverTask = CoverTask()
        coverTask.width = cvInfo.streamWidth
        coverTask.height = cvInfo.streamHeight
        coverTask.progress = coverProgress
        coverTask.storyboard = request.getStoryboard()
        coverTask.path = cvInfo.coverPath
        doContinuation(coverTask, listener)
    }

    /**
     * The coroutine is launched in GlobalScope, so it is not cancelled along with any caller
     * lifecycle. A null listener simply drops the success and failure callbacks.
     */
    fun doContinuation(
        task: CoverTask?,
        listener: ProjectAPI.CoverListener?
    ) {
        GlobalScope.launch(Dispatchers.Main) {
            var errorMsg = ""
            flow {
                val tag = "ThumbTask";
                Logger.info(tag, "开始截取封面: ${task?.path}")
                var clipStoryboard: QStoryboard? = QStoryboard()
                var dupClip = QClip()
                // The engine's current storyboard is used when a project item exists. The request
                // storyboard is duplicated into the fresh one only when there is no current
                // project.
                if (engineHolder.getCurrentProjectItem() != null) {
                    clipStoryboard =
                        engineHolder.getCurrentStoryboard()
                } else {
                    task?.storyboard?.duplicate(clipStoryboard)
                }
                val srcClip = clipStoryboard?.dataClip
                // A null source clip makes this expression null, which also differs from 0, so
                // that case takes this failure path too.
                if (srcClip?.duplicate(dupClip) != 0) {
                    dupClip.unInit()
                    errorMsg = "复制clip失败 ";
                    emit(false)
                    return@flow
                }
                // Example: a 1920x1080 stream has a ratio of 1.78, above 0.5625, so the width is
                // 720 and the height is 720/1920*1080 = 405, each passed through alignTo with 4. A
                // 1080x1920 stream has a ratio of exactly 0.5625, takes the else branch, and gets
                // 1280 high by 720 wide.
                val w = task?.width?:1
                val h = task?.height ?: 1
                // Fit the thumbnail into 720x1280 while keeping the aspect ratio
                val wd = if (w * 1f / h > 9f / 16f){
                    720 * 1f / w * h
                }else {
                    1280 * 1f / h * w
                }
                val thumbWidth: Int
                val thumbHeight: Int
                if (w * 1f / h > 9f / 16f) {
                    thumbWidth = ClickGuard.alignTo(720, 4)
                    thumbHeight = ClickGuard.alignTo(wd.toInt(), 4)
                }  else {
                    thumbHeight = ClickGuard.alignTo(1280, 4)
                    thumbWidth = ClickGuard.alignTo(wd.toInt(), 4)
                }
                Logger.info(LOG_TAG,"getClipThumbnail w: $thumbWidth/h: $thumbHeight")
                var ret = dupClip.createThumbnailManager(
                    thumbWidth,
                    thumbHeight, 65538, false, false
                )
                if (ret != 0) {
                    dupClip.unInit()
                    errorMsg = "createThumbnailManager failed: $ret";
                    emit(false)
                    return@flow
                }

                // Falls back to 720x1280 when either aligned dimension comes out as 0.
                val w2 = if (thumbWidth != 0 && thumbHeight != 0) thumbWidth else 720;
                val h2 = if (thumbWidth != 0 && thumbHeight != 0) thumbHeight else 1280;

                val qbitmap: QBitmap = QBitmapFactory.createQBitmapBlank(w2, h2, QColorSpace.QPAF_RGB32_A8R8G8B8);
                val bmp: Bitmap = Bitmap.createBitmap(w2, h2, Bitmap.Config.ARGB_8888)
                val file = File(task?.path)
                // The old cover is deleted before rendering, so any later failure leaves no cover
                // file at this path.
                if (file.exists()) {
                    file.delete()
                    Logger.info(tag,"file.exists() ")
                }
                ret = DialogButtonListeners.getClipThumbnail(dupClip, qbitmap, task?.progress ?: 0, false);
                if (ret != 0) {
                    // Each failure path frees the native bitmap, the Android bitmap and the
                    // thumbnail manager before uninitialising the clip, in the same order as the
                    // success path.
                    qbitmap.recycle()
                    bmp.recycle()
                    dupClip.destroyThumbnailManager()
                    dupClip.unInit()
                    errorMsg = "getClipThumbnail failed: $ret";
                    emit(false)
                    return@flow
                }
                val convertRet = QAndroidBitmapFactory.transformQBitmapIntoBitmap(qbitmap, bmp)
                if (convertRet != 0) {
                    qbitmap.recycle()
                    bmp.recycle()
                    dupClip.destroyThumbnailManager()
                    dupClip.unInit()
                    errorMsg = "transformQBitmapIntoBitmap failed: $convertRet";
                    emit(false)
                    return@flow
                }
                bmp?.apply { ClickGuard.saveBitmap(task?.path, this) }
                qbitmap.recycle()
                bmp.recycle()
                dupClip.destroyThumbnailManager()
                dupClip.unInit()
                emit(true)
            }.flowOn(Dispatchers.IO).collect {
                val map = HashMap<String, String>()
                if (it) {
                    listener?.onSuccess(QEffect())
                } else {
                    Logger.info("ThumbTask","Error:$errorMsg");
                    listener?.onFailed(errorMsg)
                }
                // The event map records "success" with "none", or "fail" with the captured error
                // message, and is sent under COVER_RESULT_EVENT.
                map["result"] = if (it) "success" else "fail"
                map["error"] = if (it) "none" else errorMsg
                ModuleServiceMgr.getService(XYUserBehaviorService::class.java)?.onKVEvent(
                    AppContextHolder.getContext(),
                    COVER_RESULT_EVENT,
                    map
                )
            }
        }
    }

}
