package videoexport

import com.lorlavia.mobile.tools.service.engine.ExportType

/** What a VideoExporter writes: the source video, its head and tail watermarks and the output type. */
class ExportParams {
    var videoPath: String? = null
    var watermarkFlags: Long = 0L
    var headWatermarkPath: String = ""
    var tailWatermarkPath: String = ""
    var exportType: ExportType = ExportType.normal
}
