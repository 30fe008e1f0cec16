/*
 * Turns one video file into a storyboard and passes it to a VideoExporter, so the engine writes a
 * new video with head and tail watermarks into the project directory. startExport creates the
 * exporter. doExport then checks the source file, sizes the output stream, builds the storyboard
 * and starts the export, trying once more if the start fails. Engine events come back through
 * mExportListener, which passes cancel, success and error on to the listener given to
 * setOnExportListener. The exporter and storyboard fields are shared by that callback and by the
 * public pause, resume, cancel and release methods.
 */
package com.selterel.mobile.engineapi.project

import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.dordeno.vivashow.router.ModuleServiceMgr
import com.lorlavia.mobile.tools.service.engine.ExportType
import com.selterel.mobile.engineapi.api.IEngineService
import com.brareza.xiaoying.common.MSize
import engine.EngineHolder
import videoexport.BaseExporter
import videoexport.ExportParams
import videoexport.StoryboardHelper
import videoexport.VideoExporter
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.Logger
import videoutil.StreamSizeUtil
import xiaoying.engine.base.QUtils
import xiaoying.engine.base.QUtils.QVideoImportFormat
import xiaoying.engine.base.QVideoInfo
import xiaoying.engine.clip.QClip
import xiaoying.engine.storyboard.QStoryboard

class WatermarkWriter(
    private val mContext: FragmentActivity?,
    strPrjFullPath: String?,
    filePath: String?,
    firstWaterMarkPath: String?,
    endWaterMarkPath: String?
) {
    private val engineManager = EngineHolder.getInstance()
    /**
     * Volatile because the success callback clears this field, while
     * cancelExport, onPause and onResume read it from the caller's thread.
     */
    @Volatile
    private var exporter: VideoExporter? = null
    private val projectFullPath: String? = strPrjFullPath
    private val videoFilePath: String? = filePath
    /**
     * Null watermark paths from the constructor stay as empty strings, so ExportParams gets ""
     * rather than null for a missing watermark.
     */
    private var firstWaterMarkPath: String = ""
    private var endWaterMarkPath: String = ""

    private var storyboard: QStoryboard? = null

    private var exportListener: ExportListener? = null

    init {
        if (firstWaterMarkPath != null) {
            this.firstWaterMarkPath = firstWaterMarkPath
        }
        if (endWaterMarkPath != null) {
            this.endWaterMarkPath = endWaterMarkPath
        }
    }

    interface ExportListener {
        fun onStart()
        fun onCancel()
        fun onSuccess(fullPath: String?)
        fun onError(errorCode: String?)
        fun onProgress(progress: Int)
    }

    /**
     * Passes engine export events on to exportListener, and does nothing for that event when no
     * listener is set.
     */
    private val mExportListener: BaseExporter.ExportCallback = object : BaseExporter.ExportCallback {
        override fun onExportReady() {
        }

        override fun onExportCancel() {
            exportListener?.onCancel()
        }

        override fun onExportSuccess(fullPath: String) {
            // 硬件资源释放
            if (exporter != null) {
                // Both fields are copied to locals and nulled before the background teardown, so a
                // later release or cancelExport finds nothing to act on.
                val exp = exporter!!
                exporter = null
                val sb = storyboard
                storyboard = null
                // Teardown runs on Dispatchers.Default in the activity's lifecycle scope, in the
                // order finish, destroy, storyboard unInit. onSuccess below is called without
                // waiting for it.
                mContext?.lifecycleScope?.launch(Dispatchers.Default) {
                    exp.finishExport()
                    exp.destroy()
                    sb?.unInit()
                }
            }

            exportListener?.onSuccess(fullPath)
        }

        override fun onExportFailed(nErrCode: Int, errMsg: String) {
            if (nErrCode == 11) {
                mContext
            }
            // Code and message are joined into one string: code 5 with message "x" gives
            // "nErrCode:5;errMsgx".
            exportListener?.onError("nErrCode:$nErrCode;errMsg$errMsg")
        }

        override fun onExportProgress(nPercent: Int) {
            Logger.verbose(TAG, "=== onExportProgress:$nPercent")
        }
    }

    /**
     * Uses the HD import format's dimensions if one is given, otherwise the default stream size.
     * StreamSizeUtil then reconciles that size with the source clip size, which is passed as the
     * edit preview.
     */
    private fun calcStreamSize(
        nSrcClipOrgWidth: Int,
        nSrcClipOrgHeight: Int,
        mHDParam: QVideoImportFormat?
    ): MSize {
        val mEditPreview: MSize = MSize(nSrcClipOrgWidth, nSrcClipOrgHeight)
        val mOriginal: MSize = StreamSizeUtil.getDefaultStreamSize()
        var tempSize: MSize
        tempSize = if (mHDParam != null) {
            MSize(mHDParam.mWidth, mHDParam.mHeight)
        } else {
            mOriginal
        }
        return StreamSizeUtil.calcStreamSize4ImportVideo(tempSize, mEditPreview, false)
    }

    /**
     * This, onPause and onResume do nothing before startExport, and do nothing once a success has
     * cleared the exporter.
     */
    fun cancelExport() {
        exporter?.cancel()
    }

    fun onPause() {
        Logger.debug("WatermarkWriter", "onPause in")
        exporter?.pause()
    }

    fun onResume() {
        Logger.debug("WatermarkWriter", "onResume in")
        exporter?.resume()
    }

    /**
     * Destroys synchronously. After a successful export both fields are already null, so only the
     * background teardown frees them.
     */
    fun release() {
        if (exporter != null) {
            exporter!!.destroy()
            exporter = null
        }
        releaseStoryboard()
    }

    private fun releaseStoryboard() {
        if (storyboard != null) {
            storyboard!!.unInit()
            storyboard = null
        }
    }

    fun setOnExportListener(mOnExportListener: ExportListener?) {
        exportListener = mOnExportListener
    }

    /**
     * Returns false before touching the engine when there is no activity, because the success
     * teardown runs in its lifecycle scope. Each call creates a new exporter.
     */
    fun startExport(exportType: ExportType): Boolean {
        if (mContext == null) return false
        exporter = VideoExporter(engineManager)
        return doExport(exportType)
    }

    /**
     * Any failed check falls through to the final false: an empty path, a non-zero result from
     * checkFileEditable, no source clip, a non-positive size, no storyboard, or no usable first
     * clip.
     */
    private fun doExport(exportType: ExportType, retry: Boolean = true): Boolean {
        if (!TextUtils.isEmpty(videoFilePath)) {
            val engineApi = ModuleServiceMgr.getService(IEngineService::class.java)
            val streamHandle =
                engineApi.commonEngineService.checkFileEditable(videoFilePath, engineManager.getEngine())
            if (streamHandle == 0) {
                val srcClip =
                    engineApi.commonEngineService.createClip(videoFilePath, engineManager.getEngine())
                if (srcClip != null) {
                    // 12291: 源视频信息
                    val property = srcClip.getProperty(12291) as QVideoInfo
                    // Indices 3 and 4 of the video info are used as the source width and height.
                    // The probe clip is released right after, since only these numbers are needed.
                    val nSrcClipOrgWidth = property[3]
                    val nSrcClipOrgHeight = property[4]
                    srcClip.unInit()
                    val hdmodeTemp = IntArray(1)
                    val mHDParam: QVideoImportFormat? =
                        QUtils.TransformVImportFormat(hdmodeTemp[0])
                    val mStreamSize =
                        calcStreamSize(nSrcClipOrgWidth, nSrcClipOrgHeight, mHDParam)
                    if (mStreamSize.width > 0 && mStreamSize.height > 0) {
                        storyboard = StoryboardHelper.createStoryboard(
                            engineManager.getEngine(),
                            videoFilePath,
                            false,
                            false
                        )
                        if (storyboard != null) {
                            if (storyboard!!.getClipCount() != 0) {
                                val clip0: QClip? = storyboard!!.getClip(0)
                                if (clip0 != null) {
                                    ModuleServiceMgr.getService(IEngineService::class.java).commonEngineService.applyStreamSize(
                                        storyboard,
                                        MSize(mStreamSize.width, mStreamSize.height)
                                    )
                                    exporter!!.setExportCallback(mExportListener)

                                    val configBean = ExportParams().apply {
                                        this.videoPath = videoFilePath
                                        this.watermarkFlags = 5512405943902015268L
                                        this.headWatermarkPath = firstWaterMarkPath
                                        this.tailWatermarkPath = endWaterMarkPath
                                        this.exportType = exportType
                                    }
                                    // The name is video_ followed by the current epoch
                                    // milliseconds, so exports made in different milliseconds get
                                    // distinct files.
                                    val fileName = "video_${System.currentTimeMillis()}"
                                    val nRet = exporter!!.export(
                                        "$projectFullPath${File.separator}", fileName, storyboard, mStreamSize, configBean
                                    )
                                    // 导出启动失败时重新尝试一次
                                    if (nRet != 0) {
                                        releaseStoryboard()
                                        // The failed storyboard is released before the retry
                                        // builds a new one, and the same exporter is reused. The
                                        // retry passes false, so a second failure returns false
                                        // with no third attempt.
                                        return retry && doExport(exportType, false)
                                    }
                                    return true
                                }
                            }
                        }
                    }
                }
            }
        }
        return false
    }

    companion object {
        const val TAG = "WatermarkWriter"
    }

}
