/*
 * Holds plain string constants: five file open mode strings covering read, write, append,
 * read-write and truncating read-write, plus four media type names.
 */
package app.media

class FileConstants {
    companion object {
        const val MODE_READ = "r"
        const val MODE_WRITE = "w"
        const val MODE_WRITE_APPEND = "wa"
        const val MODE_READ_WRITE = "rw"
        const val MODE_READ_WRITE_TRUNCATE = "rwt"

        const val TYPE_AUDIO = "audio"
        const val TYPE_IMAGE = "image"
        const val TYPE_VIDEO = "video"
        const val TYPE_DOWNLOAD = "download"
    }
}
