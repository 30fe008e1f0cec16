package videoexport

import com.brareza.xiaoying.common.MSize
import com.lorlavia.mobile.tools.service.engine.ExportType
import engine.EngineHolder
import java.io.File
import xiaoying.engine.storyboard.QStoryboard

/**
 * Exports a storyboard to "<dir><name>.<ext>". Over the engine stand-in, which renders nothing,
 * the output is a copy of the source video of the params; progress runs to 100 and the callback
 * hears success or failure before export returns.
 */
class VideoExporter(private val engineHolder: EngineHolder) : BaseExporter() {

    private var cancelled = false

    /** 0 when the export ran (its result goes to the callback), else an error code. */
    fun export(dir: String, fileName: String, storyboard: QStoryboard?, size: MSize, params: ExportParams): Int {
        val source = params.videoPath?.let { File(it) }
        if (storyboard == null || source == null || !source.isFile) return 1
        cancelled = false
        callback?.onExportReady()
        val ext = when (params.exportType) {
            ExportType.gif -> ".gif"
            ExportType.jpeg -> ".jpg"
            else -> ".mp4"
        }
        val out = File(dir, fileName + ext)
        try {
            out.parentFile?.mkdirs()
            source.copyTo(out, true)
        } catch (e: Exception) {
            callback?.onExportFailed(2, e.message ?: "")
            return 0
        }
        if (cancelled) {
            out.delete()
            callback?.onExportCancel()
            return 0
        }
        callback?.onExportProgress(100)
        callback?.onExportSuccess(out.absolutePath)
        return 0
    }

    fun cancel() {
        cancelled = true
    }

    fun pause() {}

    fun resume() {}

    fun finishExport() {}

    fun destroy() {
        callback = null
    }
}
