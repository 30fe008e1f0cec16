/*
 * Inserts, finds, checks and deletes rows and files in the Android MediaStore through a Context's
 * ContentResolver. It picks the collection from a short type string: "image", "video", "audio" or
 * "download". Long chains of insertFile and buildValues overloads pass null for each missing
 * argument and end in one full version that does the work. An insert runs buildValues,
 * getContentUri, a resolver insert, a stream copy into the new row and a final update, and reports
 * each checked step's outcome as a Result rather than throwing. Lookups go through query, which
 * turns a QueryStatement into selection text and bound arguments; findFirstUri and deleteFile act
 * only on the first matching row.
 */
package app.media

import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.annotation.RequiresApi
import java.io.InputStream
import java.io.OutputStream

class MediaStoreHelper {
    /**
     * Returns the content URI of the first row the statement matches in the type's collection. It
     * returns null when the type is unknown, the query gives no cursor, the cursor has no _ID
     * column, or it has no rows. Without a statement the first row of the whole collection is
     * taken, in the provider's default order, since no sort is passed.
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    fun findFirstUri(context: Context, type: String, queryStatement: QueryStatement?): Uri? {
        val baseUri = getContentUri(type) ?: return null
        val cursor = queryWithStatement(context, baseUri, queryStatement) ?: return null

        var uri: Uri? = null
        // use closes the cursor on every path, including when no row is found or the column is
        // missing.
        cursor.use {
            val idIndex = it.getColumnIndex(MediaStore.MediaColumns._ID)
            if (idIndex >= 0 && it.moveToFirst()) {
                // The id is read as an Int and appended as a path segment, so id 42 in the images
                // collection gives that collection's URI followed by "/42".
                val id = it.getInt(idIndex)
                uri = Uri.withAppendedPath(baseUri, id.toString())
            }
        }
        return uri
    }

    /**
     * Each shorter insertFile overload forwards to the full version with null for every argument
     * it does not take, so its result equals a full call with those nulls.
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    fun insertFile(context: Context, inputStream: InputStream, fileType: String, displayName: String): Result {
        return insertFile(context, inputStream, fileType, displayName,
            secondDir = null,
            fullDir = null,
            mineType = null,
            title = null,
            fullPath = null,
            duration = null,
            resolution = null)
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    fun insertFile(context: Context, inputStream: InputStream, fileType: String, displayName: String, secondDir: String?): Result {
        return insertFile(context, inputStream, fileType, displayName,
            secondDir = secondDir,
            fullDir = null,
            mineType = null,
            title = null,
            fullPath = null,
            duration = null,
            resolution = null)
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    fun insertFile(context: Context, inputStream: InputStream, fileType: String, displayName: String, secondDir: String?, fullDir: String?): Result {
        return insertFile(context, inputStream, fileType, displayName,
            secondDir = secondDir,
            fullDir = fullDir,
            mineType = null,
            title = null,
            fullPath = null,
            duration = null,
            resolution = null)
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    fun insertFile(context: Context, inputStream: InputStream, fileType: String, displayName: String, secondDir: String?,
                    fullDir: String?, mineType: String?): Result {
        return insertFile(context, inputStream, fileType, displayName,
            secondDir = secondDir,
            fullDir = fullDir,
            mineType = mineType,
            title = null,
            fullPath = null,
            duration = null,
            resolution = null)
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    fun insertFile(context: Context, inputStream: InputStream, fileType: String, displayName: String, secondDir: String?,
                   fullDir: String?, mineType: String?, title: String?): Result {
        return insertFile(context, inputStream, fileType, displayName,
            secondDir = secondDir,
            fullDir = fullDir,
            mineType = mineType,
            title = title,
            fullPath = null,
            duration = null,
            resolution = null)
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    fun insertFile(context: Context, inputStream: InputStream, fileType: String, displayName: String, secondDir: String?,
                   fullDir: String?, mineType: String?, title: String?, fullPath: String?): Result {
        return insertFile(context, inputStream, fileType, displayName,
            secondDir = secondDir,
            fullDir = fullDir,
            mineType = mineType,
            title = title,
            fullPath = fullPath,
            duration = null,
            resolution = null)
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    fun insertFile(context: Context, inputStream: InputStream, fileType: String, displayName: String, secondDir: String?,
                   fullDir: String?, mineType: String?, title: String?, fullPath: String?,
                   duration: Int?): Result {
        return insertFile(context, inputStream, fileType, displayName,
            secondDir = secondDir,
            fullDir = fullDir,
            mineType = mineType,
            title = title,
            fullPath = fullPath,
            duration = duration,
            resolution = null)
    }

    /**
     * Steps run in a fixed order: build values, resolve the collection, insert the row, write
     * bytes to the new row's URI, close the input, then send an update. The first failing step
     * returns a Result with success false and its message. Failures after the copy leave the
     * inserted row and the written bytes in place. Success is Result(true, "").
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    fun insertFile(context: Context, inputStream: InputStream, fileType: String, displayName: String, secondDir: String?,
                   fullDir: String?, mineType: String?, title: String?, fullPath: String?,
                   duration: Int?, resolution: String?): Result {
        // fileType drives both the default RELATIVE_PATH here and the collection chosen next, so
        // the folder and the collection always follow the same type string.
        val contentValues = buildValues(fileType, displayName, secondDir, fullDir, mineType,
            title, fullPath, duration, resolution)

        // 获取基础插入地址
        val baseUri = getContentUri(fileType) ?: return Result(false, "base uri is null")

        // 获取ContentResolver
        val cr = context.contentResolver ?: return Result(false, "resolver is null")

        // 插入数据
        val insertUri = cr.insert(baseUri, contentValues) ?: return Result(false, "insert database fail")

        // 写文件
        try {
            // A null output stream skips the copy without an error. A failed copy removes the
            // inserted row and returns early, so inputStream is not closed here.
            openWriteStream(cr, insertUri)?.use { out ->
                inputStream.copyTo(out)
            }
        } catch (ex: Exception) {
            // runCatching discards any error from the delete, so the returned message is always
            // the one from the write.
            runCatching { cr.delete(insertUri, null, null) }
            return Result(false, "write file fail:" + ex.message)
        }

        try {
            // The caller's stream is closed only after a successful copy; an error while closing
            // still reports failure even though the file has already been written.
            inputStream.close()
        } catch (ex: Exception) {
            return Result(false, "write file fail:" + ex.message)
        }

        // 刷新状态
        contentValues.clear()
        // The values were just cleared, so this update carries no columns from this call. A
        // negative count is treated as failure, and zero or more counts as success.
        try {
            val updated = cr.update(insertUri, contentValues, null, null)
            if (updated < 0) {
                return Result(false, "update fail:" + updated)
            }
        } catch (ex: Exception) {
            return Result(false, "update database fail" + ex.message)
        }

        return Result(true, "")
    }

    /**
     * Only the first row findFirstUri returns is deleted. A statement that matches nothing gives
     * "uri is null", and a delete that removes no row gives "delete fail:0".
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    fun deleteFile(context: Context, fileType: String, queryStatement: QueryStatement?): Result {
        val cr = context.contentResolver ?: return Result(false, "resolver is null")
        val uri = findFirstUri(context, fileType, queryStatement) ?: return Result(false, "uri is null")
        val res = cr.delete(uri, null, null)
        return if (res > 0) {
            Result(true, "")
        } else {
            Result(false, "delete fail:" + res)
        }
    }

    /**
     * Queries every column of uri and reports whether at least one row comes back; a null cursor
     * counts as false, and a non-null cursor is closed on both paths.
     */
    fun exists(context: Context, uri: Uri): Boolean {
        val cr = context.contentResolver
        val cursor = cr.query(uri, null, null, null, null)
        if (cursor != null && cursor.moveToFirst()) {
            cursor.close()
            return true
        }
        cursor?.close()
        return false
    }

    /**
     * 打开写流
     */
    fun openWriteStream(resolver: ContentResolver, uri: Uri): OutputStream? {
        // insertFile uses this "w" stream to fill the row it has just inserted.
        return openOutputStream(resolver, uri, "w")
    }

    /**
     * 打开输出流
     */
    fun openOutputStream(resolver: ContentResolver, uri: Uri, mode: String = "w"): OutputStream? {
        // mode is passed unchanged to ContentResolver.openOutputStream, and a null stream from the
        // resolver is returned as null.
        return resolver.openOutputStream(uri, mode)
    }

    /**
     * 获取基础插入地址
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    fun getContentUri(type: String): Uri? {
        // Matching is exact and case-sensitive, so "Image" or "" gives null. insertFile turns that
        // into "base uri is null", and findFirstUri into a null result.
        return when (type) {
            "image" -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            "video" -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
            "audio" -> MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
            "download" -> {
                MediaStore.Downloads.EXTERNAL_CONTENT_URI
            }
            else -> null
        }
    }

    /**
     * 构建values
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    fun buildValues(): ContentValues {
        // Each shorter buildValues overload adds one null argument and forwards, so all end in the
        // nine-argument version. With no arguments the result holds DISPLAY_NAME, MIME_TYPE and
        // TITLE as null, plus DATE_MODIFIED, and no RELATIVE_PATH.
        return buildValues(type = null)
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    fun buildValues(type: String?): ContentValues {
        return buildValues(type, displayName = null)
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    fun buildValues(type: String?, displayName: String?): ContentValues {
        return buildValues(type, displayName, secondDir = null)
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    fun buildValues(type: String?, displayName: String?, secondDir: String?): ContentValues {
        return buildValues(type, displayName, secondDir, fullDir = null)
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    fun buildValues(type: String?, displayName: String?, secondDir: String?,
                    fullDir: String?): ContentValues {
        return buildValues(type, displayName, secondDir,
            fullDir,
            mineType = null,
            title = null,
            fullPath = null,
            duration = null,
            resolution = null
        )
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    fun buildValues(type: String?, displayName: String?, secondDir: String?,
                    fullDir: String?, mineType: String?): ContentValues {
        return buildValues(type, displayName, secondDir,
            fullDir,
            mineType,
            title = null,
            fullPath = null,
            duration = null,
            resolution = null
        )
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    fun buildValues(type: String?, displayName: String?, secondDir: String?,
                    fullDir: String?, mineType: String?, title: String?): ContentValues {
        return buildValues(type, displayName, secondDir,
            fullDir,
            mineType,
            title,
            fullPath = null,
            duration = null,
            resolution = null
        )
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    fun buildValues(type: String?, displayName: String?, secondDir: String?,
                    fullDir: String?, mineType: String?, title: String?, fullPath: String?): ContentValues {
        return buildValues(type, displayName, secondDir,
            fullDir,
            mineType,
            title,
            fullPath,
            duration = null,
            resolution = null
        )
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    fun buildValues(type: String?, displayName: String?, secondDir: String?,
                    fullDir: String?, mineType: String?, title: String?, fullPath: String?,
                    duration: Int?): ContentValues {
        return buildValues(type, displayName, secondDir,
            fullDir,
            mineType,
            title,
            fullPath,
            duration,
            resolution = null
        )
    }

    /**
     * DATA is added only when non-blank, and DURATION and RESOLUTION only when non-null.
     * DISPLAY_NAME, MIME_TYPE and TITLE are always put, with null values included as keys.
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    fun buildValues(type: String?, displayName: String?, secondDir: String?,
                    fullDir: String?, mineType: String?, title: String?, fullPath: String?,
                    duration: Int?, resolution: String?): ContentValues {
        val values = ContentValues()
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, displayName)

        // A non-blank fullDir is used as given, and type and secondDir are then ignored: fullDir
        // "Pictures/Trips" with type "image" yields RELATIVE_PATH "Pictures/Trips", not a DCIM
        // path.
        if (!fullDir.isNullOrBlank()) {
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, fullDir)
        } else if (!type.isNullOrBlank()) {
            // Image and video both map to the DCIM directory. Type "image" with secondDir "Camera"
            // gives "DCIM/Camera". A type outside the four gives an empty base, so the path
            // becomes "" or "/" followed by secondDir.
            val baseDir = when (type) {
                "image" -> Environment.DIRECTORY_DCIM
                "video" -> Environment.DIRECTORY_DCIM
                "audio" -> Environment.DIRECTORY_MUSIC
                "download" -> {
                    Environment.DIRECTORY_DOWNLOADS
                }
                else -> ""
            }

            // A non-blank second directory is placed under the base directory.
            // A blank or null type leaves RELATIVE_PATH unset.
            values.put(MediaStore.MediaColumns.RELATIVE_PATH,
                if (secondDir.isNullOrBlank()) baseDir else baseDir + "/" + secondDir)
        }

        // A blank fullPath is skipped the same way as null.
        if (!fullPath.isNullOrBlank()) {
            values.put(MediaStore.MediaColumns.DATA, fullPath)
        }
        // duration and resolution are checked only for null, so a blank resolution string is still
        // stored.
        if (duration != null) {
            values.put(MediaStore.MediaColumns.DURATION, duration)
        }
        if (resolution != null) {
            values.put(MediaStore.MediaColumns.RESOLUTION, resolution)
        }

        values.put(MediaStore.MediaColumns.MIME_TYPE, mineType)
        values.put(MediaStore.MediaColumns.TITLE, title)
        // DATE_MODIFIED is stored in whole seconds; integer division drops the remainder, so 5999
        // milliseconds becomes 5.
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, System.currentTimeMillis() / 1000)

        return values
    }

    /**
     * Relies on query's defaults: only the _ID column, no selection and no sort order.
     */
    fun queryUri(context: Context, uri: Uri): Cursor? {
        return query(context= context, uri = uri)
    }

    /**
     * Projects only _ID, which is the single column findFirstUri reads.
     */
    fun queryWithStatement(context: Context, uri: Uri, queryStatement: QueryStatement?): Cursor? {
        return query(
            context = context,
            uri = uri,
            queryStatement = queryStatement,
            projection = arrayOf(MediaStore.MediaColumns._ID)
        )
    }

    /**
     * An explicit null sortOrder matches the default, so rows arrive in the provider's default
     * order.
     */
    fun queryWithProjection(context: Context, uri: Uri, queryStatement: QueryStatement?, projection: Array<String>): Cursor? {
        return query(
            context = context,
            uri = uri,
            queryStatement = queryStatement,
            projection = projection,
            sortOrder = null
        )
    }

    /**
     * The selection is the statement's StringBuilder as text, and its args bind in order to the
     * placeholders in it. A null statement sends no selection and so matches every row. The caller
     * owns the returned cursor and must close it, as findFirstUri does with use.
     */
    fun query(context: Context, uri: Uri, queryStatement: QueryStatement? = null,
              projection: Array<String> = arrayOf(MediaStore.MediaColumns._ID), sortOrder: String? = null): Cursor? {
        val cr = context.contentResolver

        val selection: String? = queryStatement?.selection?.toString()
        val selectionArgs = queryStatement?.args?.toTypedArray()

        return cr.query(uri, projection, selection, selectionArgs, sortOrder)
    }

    companion object {
        @JvmField
        val INSTANCE = MediaStoreHelper()
    }
}
