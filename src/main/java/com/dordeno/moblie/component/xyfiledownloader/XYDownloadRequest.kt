package com.dordeno.moblie.component.xyfiledownloader

import androidx.annotation.Keep

/**
 * Download Request send to file downloader server
 * @param downloadUrl The file download url
 * @property packageName The package name of file [default blank]
 * @property title The display name of file [default blank]
 * @property coverUrl The cover url of file [default blank]
 */
@Keep
class XYDownloadRequest(val downloadUrl: String) {
    /**
     * Optional display fields; each stays blank unless the caller sets it before the request is
     * sent.
     */
    var title = ""
    var coverUrl = ""
    var packageName = ""

}
