/*
 * Uploads media picked in the feedback chat and posts it as a chat entry for an issue report.
 * handleImagePickResult turns a picker result into a file path; for an .mp4 it first saves a JPEG
 * cover, then gets a ChatItem from the IssueDetailPresenter and passes both to
 * uploadImageThenSend. The upload methods send each file through uploadFile and collect the
 * returned URLs in a JSONObject, then post them with sendChatMessage or sendFileMessage through
 * FeedbackRepository. The ChatItem's uploadState.stateFlag and isUploadFailed are shared state: 1
 * while uploading, 2 after a successful post and 3 on any failure, with refreshView called after
 * each change.
 */
package app.anim.bezier

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.provider.MediaStore
import android.text.TextUtils

import com.bumptech.glide.Glide
import com.dordeno.mobile.platform.httpcore.BaseResponse
import com.dordeno.moblie.component.feedback.FeedbackCoreSingleton
import com.dordeno.moblie.component.feedback.detail.ChatItem
import com.dordeno.moblie.component.feedback.detail.IssueDetailPresenter

import app.feedback.util.FilePathUtils
import feedback.api.FeedbackRepository
import hashing.HashUtils
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

import org.json.JSONObject

import java.io.File
import java.io.FileOutputStream

/**
 * dataCenter both supplies the ChatItems and is told to redraw after every upload state change.
 */
class FeedbackUploader(var dataCenter: IssueDetailPresenter) {

    companion object {
        /**
         * handleImagePickResult compares the request code against this value, so the picker must
         * be launched with it for its result to be handled here.
         */
        const val PICK_REQUEST_CODE = 1111
    }

    /**
     * Posts an uploaded cover and file as one entry of chatLogType 4, with both URLs in a JSON
     * string such as {"fileUrl":"f","imageUrl":"i"}; the item keeps these URLs only when the
     * server reports success.
     */
    private fun sendFileMessage(chatItem: ChatItem, imgUrl: String, fileUrl: String) {
        val paramsObj = JSONObject()
        paramsObj.put("issueReportId", chatItem.issueId)
        val contentObj = JSONObject()
        contentObj.put("fileUrl", fileUrl)
        contentObj.put("imageUrl", imgUrl)
        val contentStr = contentObj.toString()
        // Content is stored as a string holding JSON rather than as a nested object, so the same
        // string can be saved with updateContent on success.
        paramsObj.put("content", contentStr)
        paramsObj.put("chatLogType", 4)
        FeedbackRepository.feedback(paramsObj).subscribeOn(
            Schedulers.io()
        ).observeOn(
            AndroidSchedulers.mainThread()
        ).subscribe(object : SingleObserver<BaseResponse> {
            override fun onSubscribe(d: Disposable) {}

            // A response that arrives with success false is treated like an error: state 3, failed
            // flag set, then a redraw.
            override fun onSuccess(t: BaseResponse) {
                if (t.success) {
                    chatItem.uploadState.stateFlag = 2
                    chatItem.updateContent(contentStr)
                    chatItem.updateFileUrl(fileUrl)
                    chatItem.updateImageUrl(imgUrl)
                    chatItem.isUploadFailed = false
                } else {
                    chatItem.uploadState.stateFlag = 3
                    chatItem.isUploadFailed = true
                }
                dataCenter.refreshView()
            }

            override fun onError(e: Throwable) {
                e.printStackTrace()
                chatItem.uploadState.stateFlag = 3
                chatItem.isUploadFailed = true
                dataCenter.refreshView()
            }
        })
    }

    /**
     * With no video URL, the image URL itself is the content and chatLogType is 1; with a video,
     * the content is a JSON string holding videoUrl and imageUrl, and the type is 2.
     */
    private fun sendChatMessage(chatItem: ChatItem, imgUrl: String, videoUrl: String?) {
        val paramsObj = JSONObject()
        paramsObj.put("issueReportId", chatItem.issueId)
        val contentStr: String
        if (TextUtils.isEmpty(videoUrl)) {
            paramsObj.put("content", imgUrl)
            paramsObj.put("chatLogType", 1)
            contentStr = imgUrl
        } else {
            val contentObj = JSONObject()
            contentObj.put("videoUrl", videoUrl)
            contentObj.put("imageUrl", imgUrl)
            contentStr = contentObj.toString()
            paramsObj.put("content", contentStr)
            paramsObj.put("chatLogType", 2)
        }
        FeedbackRepository.feedback(paramsObj).subscribeOn(
            Schedulers.io()
        ).observeOn(
            AndroidSchedulers.mainThread()
        ).subscribe(object : SingleObserver<BaseResponse> {
            override fun onSubscribe(d: Disposable) {}

            override fun onSuccess(t: BaseResponse) {
                if (t.success) {
                    chatItem.uploadState.stateFlag = 2
                    chatItem.updateContent(contentStr)
                    // A null videoUrl is stored on the item as an empty string.
                    chatItem.videoUrl = videoUrl ?: ""
                    chatItem.updateImageUrl(imgUrl)
                    chatItem.isUploadFailed = false
                } else {
                    chatItem.uploadState.stateFlag = 3
                    chatItem.isUploadFailed = true
                }
                dataCenter.refreshView()
            }

            override fun onError(e: Throwable) {
                e.printStackTrace()
                chatItem.uploadState.stateFlag = 3
                chatItem.isUploadFailed = true
                dataCenter.refreshView()
            }
        })
    }

    /**
     * An empty or null type gives cacheDir; any other value gives a subfolder of filesDir with
     * that name, for example "feedback" gives filesDir/feedback. The folder is created when
     * missing and is returned either way.
     */
    fun getCacheDirectory(context: Context, type: String?): File? {
        val appCacheDir: File? = if (TextUtils.isEmpty(type)) {
            context.cacheDir
        } else {
            File(context.filesDir, type)
        }
        if (!appCacheDir!!.exists()) {
            appCacheDir.mkdirs()
        }
        return appCacheDir
    }

    /**
     * Resets progress and the failure flag and sets state 1 before any work starts, so the view
     * shows the item as uploading.
     */
    fun uploadImageThenSend(imgUrl: String, videoUrl: String?, chatItem: ChatItem) {
        chatItem.uploadState.progress = 0
        chatItem.isUploadFailed = false
        chatItem.uploadState.stateFlag = 1
        dataCenter.refreshView()
        Observable.just(true).subscribeOn(Schedulers.io()).flatMap(Function<Boolean, Observable<String>> {
            val imgFileName = FilePathUtils.getFileNameWithoutExtension(
                imgUrl
            )
            val imgSuffix = FilePathUtils.getFileExtension(imgUrl)
            // The upload name is the hashed base name followed by the extension helper's output;
            // if HashUtils.hash returns null, the plain base name is used instead.
            val newImgName = (HashUtils.hash(imgFileName) ?: imgFileName) + imgSuffix
            uploadFile(imgUrl, newImgName)
        }).flatMap(Function<String, Observable<JSONObject>> { uploadedImgUrl ->
            val result = JSONObject()
            // The image URL goes into result first, so it reaches onNext whether or not a video
            // follows.
            result.put("imgUrl", uploadedImgUrl)
            // Without a video, the result holds only imgUrl; otherwise the video is uploaded under
            // a hashed name and its URL is added as videoUrl.
            if (TextUtils.isEmpty(videoUrl)) {
                Observable.just(result)
            } else {
                val videoFileName = FilePathUtils.getFileNameWithoutExtension(videoUrl)
                val videoSuffix =
                    FilePathUtils.getFileExtension(videoUrl)
                val newVideoName =
                    (HashUtils.hash(videoFileName) ?: videoFileName) + videoSuffix
                uploadFile(videoUrl!!, newVideoName).map(Function<String, JSONObject> { url ->
                    result.put("videoUrl", url)
                })
            }
        }).observeOn(
            AndroidSchedulers.mainThread()
        ).subscribe(object : Observer<JSONObject> {
            override fun onSubscribe(d: Disposable) {}

            override fun onNext(jsonObject: JSONObject) {
                // Both URLs are read with "" as the default. The item is marked failed only when
                // both are empty; otherwise sendChatMessage picks the image or video form
                // depending on whether videoUrl is empty.
                val imgUrl = jsonObject.optString("imgUrl", "")
                val videoUrl = jsonObject.optString("videoUrl", "")
                if (TextUtils.isEmpty(imgUrl) && TextUtils.isEmpty(videoUrl)) {
                    chatItem.uploadState.stateFlag = 3
                    chatItem.isUploadFailed = true
                    dataCenter.refreshView()
                } else {
                    sendChatMessage(chatItem, imgUrl, videoUrl)
                }
            }

            // An error from either upload ends here, so no chat entry is posted.
            override fun onError(e: Throwable) {
                e.printStackTrace()
                chatItem.uploadState.stateFlag = 3
                chatItem.isUploadFailed = true
                dataCenter.refreshView()
            }

            override fun onComplete() {}
        })
    }

    // 上传封面图和文件
    fun uploadCoverThenSend(coverUrl: String, filePath: String, chatItem: ChatItem) {
        chatItem.uploadState.progress = 0
        chatItem.isUploadFailed = false
        chatItem.uploadState.stateFlag = 1
        dataCenter.refreshView()
        Observable.just(true).subscribeOn(Schedulers.io()).flatMap(Function<Boolean, Observable<String>> {
            val sourceName = FilePathUtils.getFileNameWithoutExtension(coverUrl)
            // Unlike uploadImageThenSend, names are not hashed and carry no extension; a null base
            // name is replaced by the current time in milliseconds.
            val newImgName = sourceName ?: System.currentTimeMillis().toString()
            uploadFile(coverUrl, newImgName)
        }).flatMap(Function<String, Observable<JSONObject>> { uploadedImgUrl ->
            val result = JSONObject()
            result.put("imgUrl", uploadedImgUrl)
            // The file upload runs only after the cover upload has produced its URL, and that URL
            // is added to the same result as fileUrl.
            val newFileName =
                FilePathUtils.getFileNameWithoutExtension(filePath) ?: System.currentTimeMillis().toString()
            uploadFile(filePath, newFileName).map(Function<String, JSONObject> { url ->
                result.put("fileUrl", url)
            })
        }).observeOn(
            AndroidSchedulers.mainThread()
        ).subscribe(object : Observer<JSONObject> {
            override fun onSubscribe(d: Disposable) {}

            override fun onNext(jsonObject: JSONObject) {
                val imgUrl = jsonObject.optString("imgUrl", "")
                val fileUrl = jsonObject.optString("fileUrl", "")
                // The item is marked failed only when neither URL came back; otherwise both URLs
                // go to sendFileMessage.
                if (TextUtils.isEmpty(imgUrl) && TextUtils.isEmpty(fileUrl)) {
                    chatItem.uploadState.stateFlag = 3
                    chatItem.isUploadFailed = true
                    dataCenter.refreshView()
                } else {
                    sendFileMessage(chatItem, imgUrl, fileUrl)
                }
            }

            override fun onError(e: Throwable) {
                e.printStackTrace()
                chatItem.uploadState.stateFlag = 3
                chatItem.isUploadFailed = true
                dataCenter.refreshView()
            }

            override fun onComplete() {}
        })
    }

    /**
     * Returns true when the request code matches, the result is OK and the Intent carries a URI,
     * even if no path could be read, so the caller knows the result was consumed; returns false
     * otherwise.
     */
    fun handleImagePickResult(
        activity: Activity,
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ): Boolean {
        if (requestCode == PICK_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            if (data != null && data.data != null) {
                var path: String? = null
                var cursor: Cursor? = null
                try {
                    // Reads the file path from the MediaStore DATA column of the first row; any
                    // exception leaves path null, and then nothing is uploaded.
                    cursor = activity.contentResolver.query(
                        data.data!!,
                        arrayOf(MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATA),
                        null,
                        null,
                        null
                    )
                    if (cursor != null) {
                        cursor.moveToFirst()
                        path =
                            cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA))
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    // Closing in finally releases the cursor on success and on failure alike.
                    cursor?.close()
                }
                if (!path.isNullOrEmpty()) {
                    // .mp4 paths are first loaded as a Bitmap to produce a cover image; any other
                    // path is uploaded directly as an image with no video.
                    if (path!!.endsWith(".mp4")) {
                        // 视屏取第一帧作为封面上传
                        Glide.with(activity).asBitmap().load(path).into(object : CustomTarget<Bitmap>() {
                            override fun onLoadCleared(placeholder: Drawable?) {}
                            override fun onResourceReady(
                                resource: Bitmap,
                                transition: Transition<in Bitmap>?
                            ) {
                                // The cover is written as a JPEG at quality 100 into the feedback
                                // folder, named after the video's base name, so /x/clip.mp4
                                // becomes <filesDir>/feedback/clip.jpg.
                                val file = getCacheDirectory(activity, "feedback")
                                val imgPath =
                                    "$file/" + FilePathUtils.getFileNameWithoutExtension(path) + ".jpg"
                                var fos: FileOutputStream? = null
                                try {
                                    fos =
                                        FileOutputStream(imgPath)
                                    resource.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                                    fos.flush()
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                } finally {
                                    fos?.close()
                                }
                                // dataCenter receives the cover path and the video path, and the
                                // upload starts only when it returns a ChatItem.
                                val chatItem = dataCenter.replaceWithVideoItem(imgPath, path)
                                if (chatItem != null) {
                                    uploadImageThenSend(imgPath, path, chatItem)
                                }
                            }
                        })
                    } else {
                        path?.takeIf { it.isNotEmpty() }?.let { imagePath ->
                            val chatItem = dataCenter.replaceWithVideoItem(imagePath, null)
                            if (chatItem != null) {
                                uploadImageThenSend(imagePath, null, chatItem)
                            }
                        }
                    }
                }
                return true
            }
        }
        return false
    }

    /**
     * Wraps the handler's callback-based upload in an Observable<String>: a non-empty URL is emitted,
     * while an empty URL or a failure callback produces an error.
     */
    fun uploadFile(filePath: String, fileName: String): Observable<String> {
        val webLauncher =
            FeedbackCoreSingleton.instance.getHandler()
        return Observable.create(ObservableOnSubscribe<String> { emitter ->
            if (webLauncher == null) {
                emitter.onError(Throwable("no upload handler"))
                return@ObservableOnSubscribe
            }
            webLauncher?.uploadFile(filePath, fileName, object : UploadListener {
                // Progress reports are ignored, so nothing here changes uploadState.progress from
                // the 0 that the callers set.
                override fun onUploadProgress(
                    uniqueKey: String?,
                    nPercent: Int
                ) {
                }

                override fun onUploadSuccess(
                    uniqueKey: String?,
                    url: String?
                ) {
                    // A success callback without a URL is turned into an error, which sends the
                    // caller to its failure path and state 3.
                    if (TextUtils.isEmpty(url)) {
                        emitter.onError(Throwable(Throwable("error url")))
                    } else {
                        emitter.onNext(url!!)
                    }
                }

                override fun onUploadFailed(
                    uniqueKey: String?,
                    errorCode: Int,
                    errorMsg: String?
                ) {
                    // The server's errorMsg becomes the Throwable message, and the callers'
                    // onError prints its stack trace.
                    emitter.onError(Throwable(errorMsg))
                }
            })
        })
    }
}
