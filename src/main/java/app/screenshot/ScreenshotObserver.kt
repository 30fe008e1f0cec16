/*
 * Watches the external images table and reports new media whose name or path contains
 * "screenshot", case-insensitively. startObserving registers one ContentObserver on the main
 * looper, and each change URI it receives goes through handleNewImage. On Android Q and later, the
 * check reads DISPLAY_NAME and RELATIVE_PATH; on older versions it reads the DATA path. Set the
 * listener before startObserving. stopObserving unregisters the observer and also clears the
 * listener, so a later restart needs a new listener.
 */
package app.screenshot

import android.content.ContentResolver
import android.content.Context
import android.database.ContentObserver
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import androidx.annotation.RequiresApi

class ScreenshotObserver(private val context: Context) {
    var observer: ContentObserver? = null
    var dataChangeListener: ((uri: Uri) -> Unit)? = null // 添加回调函数

    /**
     * Only the latest match is kept, so repeated change events for the same URI fire once; a
     * different URI in between resets this.
     */
    var lastUri: String = ""   // 缓存上一次的uri


    //检测 url
    private fun checkScreenshotData(uri: Uri) {
        // Any query or cursor failure, such as a missing column or a null string, is swallowed,
        // and no callback fires.
        kotlin.runCatching {
            context.contentResolver.query(
                uri, arrayOf(MediaStore.Images.ImageColumns.DATA), null, null, null
            )?.use {
                val dataIndex = it.getColumnIndex(MediaStore.Images.ImageColumns.DATA)

                if (it.moveToFirst()) {
                    val data = it.getString(dataIndex)
                    // Example: data ".../Pictures/Screenshots/a.png" contains "screenshot"
                    // ignoring case, so the callback fires if this URI differs from lastUri.
                    if (data.contains("screenshot", true) &&
                        lastUri != uri.toString() // 避免重复回调
                    ) {
                        lastUri = uri.toString()
                        dataChangeListener?.invoke(uri)  // 回调
                    }
                }
            }
        }
    }


    @RequiresApi(Build.VERSION_CODES.Q)
    private fun checkScreenshotNameAndPath(uri: Uri) {
        kotlin.runCatching {
            context.contentResolver.query(
                uri,
                arrayOf(MediaStore.Images.ImageColumns.DISPLAY_NAME, MediaStore.Images.ImageColumns.RELATIVE_PATH),
                null,
                null,
                null
            )?.use { cursor ->
                val pathIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.RELATIVE_PATH)

                val displayNameIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DISPLAY_NAME)

                if (cursor.moveToFirst()) {
                    val displayName = cursor.getString(displayNameIndex)
                    val path = cursor.getString(pathIndex)
                    // The infix or binds tighter than &&, so this reads (name or path matches) and
                    // the URI is new.
                    if (displayName.contains("screenshot", true) or
                            path.contains("screenshot", true) &&
                        lastUri != uri.toString()  // 避免重复回调
                    ) {
                        lastUri = uri.toString()
                        dataChangeListener?.invoke(uri)  // 回调
                    }
                }
            }
        }

    }

    private fun handleNewImage(uri: Uri) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            checkScreenshotNameAndPath(uri)
        } else {
            checkScreenshotData(uri)
        }
    }

    fun registerObserver(resolver: ContentResolver): ContentObserver {
        val handler = Handler(Looper.getMainLooper())
        val contentObserver = object : ContentObserver(handler) {
            override fun onChange(selfChange: Boolean, uri: Uri?) {
                super.onChange(selfChange, uri)
                // A null URI is ignored, so only per-row change notifications are checked.
                uri?.let {
                    handleNewImage(it)
                }
            }
        }
        // The true flag also delivers changes for descendant URIs, such as individual image rows.
        resolver.registerContentObserver(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, contentObserver
        )
        return contentObserver
    }

    fun setOnDataChangeListener(onDataChangeListener: ((uri: Uri) -> Unit)?) {
        dataChangeListener = onDataChangeListener
    }

    /**
     * The null check makes repeated calls register only once.
     */
    fun startObserving() {
        // 监听数据库uri
        if (observer == null) {
            observer = registerObserver(context.contentResolver)
        }
    }

    fun stopObserving() {
        observer?.let {
            context.contentResolver.unregisterContentObserver(it)
        }
        observer = null
        dataChangeListener = null
    }
}
