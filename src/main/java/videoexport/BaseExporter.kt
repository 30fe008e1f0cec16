package videoexport

/** An export of a storyboard into a file, reporting through its ExportCallback. */
abstract class BaseExporter {

    interface ExportCallback {
        fun onExportReady()
        fun onExportCancel()
        fun onExportSuccess(fullPath: String)
        fun onExportFailed(nErrCode: Int, errMsg: String)
        fun onExportProgress(nPercent: Int)
    }

    protected var callback: ExportCallback? = null

    fun setExportCallback(callback: ExportCallback?) {
        this.callback = callback
    }
}
