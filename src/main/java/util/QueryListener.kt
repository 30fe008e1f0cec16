package util

import com.dordeno.moblie.component.xyfiledownloader.data.XYFileDownloadInfo

/**
 * The answer of an XYFileDownloader query.
 */
interface QueryListener {
    fun onResult(downloads: List<XYFileDownloadInfo>)
}
