package util

import android.content.Context
import android.net.Uri
import config.XYDownloaderConfig
import java.io.File

/**
 * Where XYFileDownloader puts a url's file: the config's savePath (else the app's files
 * "download" folder), named fileName, else the url's last path segment.
 */
object XYFileDownloaderUtils {
    @JvmStatic
    @JvmOverloads
    fun getFile(context: Context, url: String, config: XYDownloaderConfig, fileName: String? = null): File {
        val dir = if (config.savePath.isNotEmpty()) File(config.savePath) else File(context.filesDir, "download")
        val name = fileName?.takeIf { it.isNotEmpty() }
            ?: Uri.parse(url).lastPathSegment?.takeIf { it.isNotEmpty() }
            ?: url.hashCode().toString()
        return File(dir, name)
    }
}
