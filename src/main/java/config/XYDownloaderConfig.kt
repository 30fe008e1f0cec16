package config

import com.dordeno.moblie.component.xyfiledownloader.data.XYNetworkType

/**
 * How XYFileDownloader downloads: into savePath (else the app's download folder), starting
 * queued downloads at once, on any network unless WIFI_ONLY.
 */
open class XYDownloaderConfig {
    var savePath: String = ""
    var loggingEnabled: Boolean = false
    var autoStart: Boolean = true
    var networkType: XYNetworkType = XYNetworkType.ALL
}
