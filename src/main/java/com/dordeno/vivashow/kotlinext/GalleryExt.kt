/*
 * Copies app files into the device's shared media store so they show up in the gallery, and finds
 * existing images by display name. saveVideoToAlbum does the core work: it builds ContentValues
 * (name, dates, size, duration, MIME type, location), inserts a row into the Images or Video
 * collection, streams the file into the returned URI, asks the media scanner to index it, and
 * returns a filesystem path. saveVideoToAlbumIgnoreError, saveVideoToAlbumBlocking,
 * saveVideoToAlbumAsync and saveVideoToAlbumObservable wrap that suspend call in turn: exceptions
 * become null, then runBlocking, then an RxJava Single on the IO scheduler, then an Observable.
 * saveFileToGallery is a separate synchronous save under Pictures that reports its path through a
 * PathCallback. SDK checks choose between RELATIVE_PATH on Android 10+ and an absolute DATA path
 * on older releases.
 */
package com.dordeno.vivashow.kotlinext

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import android.os.Environment
import android.provider.MediaStore

import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.OutputStream

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

import appcontext.AppContextHolder
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

/**
 * Returns the absolute path of a "Waho" folder under the app-specific external files directory,
 * creating the folder and its parents first if it is absent.
 */
fun Context.getSaveDirectory(): String {
    val screenDir =
        if (SDK_INT >= Build.VERSION_CODES.Q) {
            File(getExternalFilesDir(null), "Waho")
        } else {
            File(getExternalFilesDir(null), "Waho")
        }

    if (!screenDir.exists()) {
        screenDir.mkdirs()
    }
    return screenDir.absolutePath
}

/**
 * Returns content URIs of images whose display name equals name exactly, newest modification
 * first; the list is empty when nothing matches or the query returns a null cursor.
 */
fun Context.queryImageUrisByName(name: String): List<Uri> {
    val result = mutableListOf<Uri>()
    val sWhere = "_display_name=?"
    val cursor =
        contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            null,
            sWhere,
            arrayOf(name),
            MediaStore.Images.Media.DATE_MODIFIED + " DESC"
        )
    cursor?.let { cur ->
        if (cur.moveToFirst()) {
            val idIndex = cur.getColumnIndex(MediaStore.Images.Media._ID)
            do {
                val id = cur.getInt(idIndex)
                // Each URI is the collection URI plus the row id, so id 42 gives the Images
                // collection URI followed by "/42".
                val uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id)
                try {
                    // Opening and closing a stream confirms the file behind the row can still be
                    // read; rows whose file throws FileNotFoundException are logged and left out
                    // of the result.
                    contentResolver.openInputStream(uri)?.close()
                    result.add(uri)
                } catch (ex: FileNotFoundException) {
                    ex.printStackTrace()
                }
            } while (cur.moveToNext())
        }
    }
    // The cursor is closed after iteration whether or not it held any rows.
    cursor?.close()
    return result
}

/**
 * Runs on Dispatchers.IO. Returns the path read back from the new row's DATA column on Android 8+,
 * or the computed DCIM/Waho path when that column is empty, the read-back query returns null, or
 * the OS is older. Returns null if insert or openOutputStream yields null; other exceptions
 * propagate to the caller.
 */
suspend fun saveVideoToAlbum(context: Context, file: File): String? {
    return withContext(Dispatchers.IO) {
        val values = ContentValues()
        // Seconds since the epoch, the unit DATE_ADDED and DATE_MODIFIED use; the same value
        // becomes the suffix in image names.
        val time = System.currentTimeMillis() / 1000
        var newFileName = file.name

        // The extension checks are case-sensitive, so a name ending in ".JPG" takes the video
        // branches with MIME type video/mp4.
        val isGif: Boolean = newFileName.endsWith(".gif")
        val isPng: Boolean = newFileName.endsWith(".png")
        val isJpg: Boolean = newFileName.endsWith(".jpg")
        val isJpeg: Boolean = newFileName.endsWith(".jpeg")
        val isWebp: Boolean = newFileName.endsWith(".webp")

        // Image names get the timestamp inserted before the extension
        if (isGif || isPng || isJpeg || isJpg || isWebp) {
            // indexOf finds the first dot, so "a.b.png" at time 1234 becomes "a1234.b.png".
            val index = file.name.indexOf(".")
            val prefixName = file.name.substring(0, index)
            val postName = file.name.substring(index, file.name.length)
            newFileName = prefixName + time.toString() + postName
        }

        values.put(MediaStore.Video.Media.DISPLAY_NAME, newFileName)
        values.put(MediaStore.Video.Media.DATE_ADDED, time)
        values.put(MediaStore.Video.Media.DATE_MODIFIED, time)
        values.put(MediaStore.Video.Media.SIZE, file.length())
        // Images and unreadable files make extractMetadata throw or return null; the !! turns null
        // into an exception, and the catch stores a duration of 0. The retriever is released in
        // every case.
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(file.path)
            values.put(
                MediaStore.Video.Media.DURATION,
                retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)!!
                    .toLong()
            )
        } catch (e: Exception) {
            values.put(MediaStore.Video.Media.DURATION, 0)
        } finally {
            retriever.release()
        }

        // The target is DCIM/Waho under primary external storage; finalFile serves as the DATA
        // value before Android 10 and as the fallback return value.
        var path = Environment.DIRECTORY_DCIM +
                "/Waho"
        var destFile = File(
            Environment.getExternalStorageDirectory(),
            path + java.io.File.separator + newFileName
        )
        val finalFile = destFile.absolutePath
        // The parent folders are created before the insert so the pre-Android 10 DATA path points
        // into an existing directory.
        destFile.getParentFile()?.mkdirs()

        if (isGif) {
            values.put(MediaStore.Video.Media.MIME_TYPE, "image/gif")
        } else if (isPng) {
            values.put(MediaStore.Video.Media.MIME_TYPE, "image/png")
        } else if (isJpg) {
            values.put(MediaStore.Video.Media.MIME_TYPE, "image/jpg")
        } else if (isJpeg) {
            values.put(MediaStore.Video.Media.MIME_TYPE, "image/jpeg")
        } else if (isWebp) {
            values.put(MediaStore.Video.Media.MIME_TYPE, "image/webp")
        } else {
            values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4")
        }

        // Android 10+ places the file through RELATIVE_PATH; older releases take the absolute DATA
        // path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Video.Media.RELATIVE_PATH, path)
        } else {
            values.put(MediaStore.Video.Media.DATA, finalFile)
        }

        // Image extensions are stored in the Images collection and everything else in Video,
        // although the Video column keys are used for both.
        var contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
        if (isGif || isPng || isJpeg || isJpg || isWebp) {
            contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        }
        var uri = context.contentResolver.insert(contentUri, values)
        if (uri != null) {
            // use closes both streams after the copy; a null output stream returns null from the
            // whole call.
            context.contentResolver.openOutputStream(uri)?.use { outputStream ->
                java.io.FileInputStream(file).use { inputStream ->
                    inputStream.copyTo(outputStream)
                }
            } ?: return@withContext null
        } else {
            return@withContext null
        }

        try {
            // This broadcast carries the content URI; any failure is only logged and does not
            // change the result.
            val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
            intent.data = uri
            context.sendBroadcast(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val saveUri = uri

        // Look up the stored file path and ask the media scanner to index it
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Reads the row back to learn where the store actually placed the file.
            var cursor = context.contentResolver.query(saveUri, null, null, null)
            if (cursor != null) {
                cursor.moveToFirst()
                val index = cursor.getColumnIndex(MediaStore.Video.Media.DATA)
                val path = cursor.getString(index)
                cursor.close()
                // When a path comes back, the scanner is called with the MIME type matching the
                // extension flags, and a second scan broadcast is sent with a file URI. The path
                // is returned whether or not these calls throw.
                if (!path.isNullOrEmpty()) {
                    return@withContext try {
                        if (isGif) {
                            MediaScannerConnection.scanFile(
                                context,
                                arrayOf(path),
                                arrayOf("image/gif"),
                                null
                            )
                        } else if (isPng) {
                            MediaScannerConnection.scanFile(
                                context,
                                arrayOf(path),
                                arrayOf("image/png"),
                                null
                            )
                        } else if (isJpeg) {
                            MediaScannerConnection.scanFile(
                                context,
                                arrayOf(path),
                                arrayOf("image/jpeg"),
                                null
                            )
                        } else if (isJpg) {
                            MediaScannerConnection.scanFile(
                                context,
                                arrayOf(path),
                                arrayOf("image/jpg"),
                                null
                            )
                        } else if (isWebp) {
                            MediaScannerConnection.scanFile(
                                context,
                                arrayOf(path),
                                arrayOf("image/webp"),
                                null
                            )
                        } else {
                            MediaScannerConnection.scanFile(
                                context,
                                arrayOf(path),
                                arrayOf("video/mp4"),
                                null
                            )
                        }

                        val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                        intent.data = Uri.fromFile(File(path))
                        context.sendBroadcast(intent)
                        path
                    } catch (e: Exception) {
                        e.printStackTrace()
                        path
                    }
                }
            }
        }
        // Reached before Android 8, when the read-back query returns null, or when the DATA column
        // is empty.
        return@withContext finalFile
    }
}

/**
 * Runs the blocking save on Schedulers.io. Errors, including the NullPointerException raised when
 * the save yields null, go to logSaveError and are still passed downstream.
 */
fun saveVideoToAlbumAsync(context: Context, file: File): Single<String> {
    return Single.fromCallable { saveVideoToAlbumBlocking(context, file) }
        .doOnError(::logSaveError)
        .subscribeOn(Schedulers.io())
}

/** The album save of saveVideoToAlbumAsync as an Observable of the stored path. */
fun Context.saveVideoToAlbumObservable(file: File): Observable<String> =
    saveVideoToAlbumAsync(this, file).toObservable()

/**
 * Blocks the calling thread until the save finishes; a null result from
 * saveVideoToAlbumIgnoreError becomes a NullPointerException through !!.
 */
fun saveVideoToAlbumBlocking(context: Context, file: File): String {
    return runBlocking { saveVideoToAlbumIgnoreError(context, file)!! }
}

/**
 * Prints and converts any Exception from saveVideoToAlbum into null; coroutine cancellation
 * exceptions are Exceptions too, so cancellation also yields null.
 */
suspend fun saveVideoToAlbumIgnoreError(context: Context, file: File): String? {
    return try {
        saveVideoToAlbum(context, file)
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

/**
 * Passes the throwable's message, which may be null, to logError under a fixed tag.
 */
fun logSaveError(it: Throwable) {
    logError(it.message, "saveVideoToAlbumAsync")
}

/**
 * Synchronously saves the file at filePath into the shared store on the calling thread, reading
 * the whole file into memory first. Names ending in mp4 or 3gp are stored in the Video collection;
 * all others go to Images.
 */
fun Context.saveFileToGallery(filePath: String, name: String, listener: PathCallback) {
    var preFolderName = Environment.DIRECTORY_PICTURES + "/Waho"
    // With name "trip/a.png", preFolderName is Pictures/Waho/trip and shortName is "a.png"; with
    // "x/y/z.png" only "x" becomes the subfolder and "z.png" the display name.
    if (name.contains("/")) {
        preFolderName = Environment.DIRECTORY_PICTURES + "/Waho/" + name.split("/")
            .first()
    }

    // On Android 10+ this folder is app-specific; on older releases it is the public Pictures/Waho
    // folder.
    val screenDir =
        if (SDK_INT >= Build.VERSION_CODES.Q) {
            File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "/Waho")
        } else {
            File(Environment.getExternalStorageDirectory().toString() + "/" + Environment.DIRECTORY_PICTURES + "/Waho")
        }

    if (!screenDir.exists()) {
        screenDir.mkdirs()
    }

    val file = File(filePath)
    val byteArray = file.readBytes()

    val values = ContentValues()
    val shortName = name.split("/").last()
    values.put(MediaStore.Images.Media.DISPLAY_NAME, shortName)
    // The MIME type is chosen by suffix without a dot and defaults to image/jpeg, so "a.gif" is
    // stored as image/jpeg and "clip.mp4" as video/mp4.
    var mime = "image/jpeg"
    if (name.endsWith("png")) {
        mime = "image/png"
    } else if (name.endsWith("jpg")) {
        mime = "image/jpg"
    } else if (name.endsWith("mp4")) {
        mime = "video/mp4"
    } else if (name.endsWith("3gp")) {
        mime = "video/3gp"
    }

    values.put(MediaStore.Images.Media.MIME_TYPE, mime)
    // fileUrl is built from preFolderName and shortName. It serves as the DATA value before
    // Android 10 and is the path given to the listener and the scan broadcast; it is not read back
    // from the store.
    var fileUrl = Environment.getExternalStorageDirectory()
        .toString() + File.separator + preFolderName + File.separator + shortName
    if (SDK_INT >= Build.VERSION_CODES.Q) {
        values.put(MediaStore.Images.Media.RELATIVE_PATH, preFolderName)
    } else {
        // Before Android 10, video-style columns are added as well: DATE_TAKEN in milliseconds,
        // DATE_MODIFIED and DATE_ADDED in seconds, and duration 0 when it cannot be read.
        values.put(MediaStore.Images.Media.DATA, fileUrl)
        val nowVideo = System.currentTimeMillis()
        values.put(MediaStore.Video.Media.TITLE, file.name)
        values.put(
            MediaStore.Video.Media.DISPLAY_NAME,
            shortName
        )
        if (name.endsWith("mp4")) {
            values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4")
        } else if (name.endsWith("3gp")) {
            values.put(MediaStore.Video.Media.MIME_TYPE, "video/3gp")
        } else {
            values.put(MediaStore.Video.Media.MIME_TYPE, mime)
        }
        values.put(MediaStore.Video.Media.DATE_TAKEN, nowVideo)
        values.put(MediaStore.Video.Media.DATE_MODIFIED, nowVideo / 1000)
        values.put(MediaStore.Video.Media.DATE_ADDED, nowVideo / 1000)
        values.put(MediaStore.Video.Media.SIZE, file.length())
        try {
            val retriever = MediaMetadataRetriever()
            retriever.setDataSource(filePath)
            values.put(
                MediaStore.Video.Media.DURATION,
                retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)!!
                    .toLong()
            )
        } catch (e: Exception) {
            values.put(MediaStore.Video.Media.DURATION, 0)
        }
    }

    var uri: Uri? = null
    var out: OutputStream? = null
    var saved = false
    try {
        var insertUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        if (name.endsWith("mp4") || name.endsWith("3gp")) {
            insertUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
        }
        // The !! operators turn a null row or stream into an exception, so either failure takes
        // the catch branch.
        uri = contentResolver.insert(insertUri, values)!!
        out = contentResolver.openOutputStream(uri)!!
        out.write(byteArray)
        out.flush()
        out.close()
        saved = true
    } catch (exception: Exception) {
        // If the row was created but the write failed, the row is deleted; the exception is
        // otherwise swallowed and saved stays false.
        uri?.let {
            contentResolver.delete(it, null, null)
        }
    } finally {
        out?.close()
        // The listener receives the computed file path, not the content URI, and only when the
        // write succeeded.
        if (saved) listener.onPathResult(fileUrl)
        // On Android 9 and below, a scan broadcast for fileUrl is sent through the context from
        // AppContextHolder, whether or not the save succeeded.
        if (SDK_INT <= Build.VERSION_CODES.P) {
            AppContextHolder.getContext().sendBroadcast(
                Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.fromFile(File(fileUrl))
                )
            )
        }
    }
}
