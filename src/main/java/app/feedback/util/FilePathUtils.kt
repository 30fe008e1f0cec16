package app.feedback.util

import android.text.TextUtils

import java.io.File

object FilePathUtils
{
    fun getFileExtension(fullFilePath: String?): String? {
        var extension = ""
        if (!TextUtils.isEmpty(fullFilePath)) {
            val position = fullFilePath!!.lastIndexOf('.')
            // Only a dot inside the file name after its first character counts. The result keeps the
            // dot, e.g. "b.mp4" gives ".mp4".
            if (position > fullFilePath.lastIndexOf('/') + 1) {
                extension = fullFilePath.substring(position)
            }
        }
        return extension
    }

    fun getFileNameWithoutExtension(fullFilePath: String?): String? {
        // A null path throws here.
        val fullName = File(fullFilePath!!).name
        if (!TextUtils.isEmpty(fullName)) {
            val position = fullName.lastIndexOf(".")
            if (position > 0) {
                return fullName.substring(0, position)
            }
        }
        return fullName
    }
}
