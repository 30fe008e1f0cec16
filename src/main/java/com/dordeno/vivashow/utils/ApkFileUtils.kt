/*
 * Copies the installed APK into the external cache and appends a text payload to its zip comment.
 * It can also read such a payload back from the running APK. copyApkObservable finds the source
 * path, then copyToCache runs on an IO thread and calls writeZipComment, which appends the text
 * followed by its own 2-byte little-endian length. readApkComment reads that same layout from the
 * end of the file. isPackageUpdatedSince separately compares a directory's modification time
 * against a click time.
 */
package com.dordeno.vivashow.utils

import android.content.Context
import android.text.TextUtils
import util.FileUtils
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.charset.Charset
import java.util.zip.ZipFile
import logging.Logger

object ApkFileUtils {

    fun copyApkObservable(context: Context, info: String, apkName: String): Flowable<String> {
        // The package lookup runs on the calling thread. Only the copy moves to the IO scheduler,
        // and the resulting path is delivered on the main thread.
        val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
        val apkPath = packageInfo.applicationInfo?.sourceDir

        Logger.info("apkPath ==== ", apkPath)

        return Flowable.just<String>(apkPath)
            .subscribeOn(Schedulers.io())
            .map { path -> copyToCache(context, apkName, info, path) }
            .observeOn(AndroidSchedulers.mainThread())
    }

    private fun copyToCache(context: Context, fileName: String, comment: String, filePath: String): String {
        // A null external cache dir throws here, and inside map that reaches subscribers as a
        // stream error.
        val externalCacheDir: File = context.externalCacheDir!!
        val destFilePath = externalCacheDir.absolutePath + "/" + fileName

        // An existing file with this name is reused as it is: nothing is copied and no comment is
        // written, so a different info for the same apkName has no effect.
        if (!FileUtils.exists(destFilePath)) {
            if (FileUtils.copyFile(filePath, destFilePath)) {
                if (!TextUtils.isEmpty(comment)) {
                    writeZipComment(File(destFilePath), comment)
                }
            } else {
                // An empty string tells subscribers the copy failed.
                return ""
            }
        }
        return destFilePath
    }

    /**
     * Writes the comment followed by its 2-byte little-endian length into the zip's comment field,
     * only when the zip has no comment yet.
     */
    fun writeZipComment(file: File, comment: String) {
        var zipFile: ZipFile? = null
        var baos: ByteArrayOutputStream? = null
        var rw: RandomAccessFile? = null

        try {
            zipFile = ZipFile(file)
            // This runs only when the zip has no comment, so the final 2 bytes are the
            // end-of-central-directory comment length field, set to zero, and can be overwritten.
            if (zipFile.comment == null) {
                val byteEnd = comment.toByteArray(charset("UTF-8"))
                baos = ByteArrayOutputStream().apply {
                    write(byteEnd)
                    write(shortToLittleEndianBytes(byteEnd.size.toShort()))
                }

                val result = baos.toByteArray()

                // Example: comment "abc" gives result = the 3 text bytes plus 03 00 (5 bytes). The
                // length field becomes 05 00 and is followed by those 5 bytes, so the file grows
                // by 5 and ends with the text and its length.
                rw = RandomAccessFile(file, "rw")
                rw.seek(file.length() - 2)
                val lengthBuf = shortToLittleEndianBytes(result.size.toShort())
                rw.write(lengthBuf)
                rw.write(result)
            }
            zipFile.close()
            baos?.close()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                zipFile?.close()
                baos?.close()
                rw?.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Packs a short into 2 little-endian bytes, e.g. 5 becomes 05 00.
     */
    @Suppress("SameParameterValue")
    private fun shortToLittleEndianBytes(data: Short): ByteArray {
        val buffer = ByteBuffer.allocate(2)
        buffer.order(ByteOrder.LITTLE_ENDIAN)
        buffer.putShort(data)
        // flip leaves the backing array unchanged, so array() still returns both bytes.
        buffer.flip()
        return buffer.array()
    }


    fun isPackageUpdatedSince(context: Context, packageName: String, clickTime: Long): Boolean {
        try {
            // Builds the path two levels above the external cache dir, then into the packageName
            // folder. If a parent is null the path starts with "null", its lastModified is 0, and
            // the result is false.
            val cachePath = context.externalCacheDir?.parent?.let { File(it).parent }
            val apkDir = "$cachePath/$packageName"
            val updateTime = File(apkDir).lastModified()
            // Compares whole seconds: an update at 1500 ms and a click at 1999 ms both become 1,
            // so the result is true.
            return updateTime > 0 && updateTime / 1000 >= clickTime / 1000
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * Reads the comment stored at the end of the installed apk: the last 2 bytes hold its length.
     */
    fun readApkComment(context: Context): String? {
        val apkPath = context.packageCodePath
        val apkFile = File(apkPath)
        var commentStr: String? = null
        var raf: RandomAccessFile? = null
        try {
            raf = RandomAccessFile(apkFile, "r")
            val fileLength = raf.length()
            val commentLengthBytes = ByteArray(2)
            // Mirrors writeZipComment: the last 2 bytes give the length, and that many bytes just
            // before them are the text. Any exception leaves the result null.
            val commentLengthOffset = fileLength - 2

            raf.seek(commentLengthOffset)
            raf.readFully(commentLengthBytes)
            val commentLength = readLittleEndianShort(commentLengthBytes, 0)

            val commentBytes = ByteArray(commentLength.toInt())
            raf.seek(commentLengthOffset - commentLength)
            raf.readFully(commentBytes)
            commentStr = String(commentBytes, Charset.forName("UTF-8"))

        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                raf?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return commentStr
    }


    /**
     * Inverse of shortToLittleEndianBytes: bytes 05 00 read back as 5.
     */
    @Suppress("SameParameterValue")
    private fun readLittleEndianShort(stream: ByteArray, offset: Int): Short {
        val buffer = ByteBuffer.allocate(2)
        buffer.order(ByteOrder.LITTLE_ENDIAN)
        buffer.put(stream[offset])
        buffer.put(stream[offset + 1])
        // The absolute getShort(0) reads from the start, whatever the position is after the two
        // puts.
        return buffer.getShort(0)
    }
}
