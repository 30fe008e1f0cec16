/*
 * Wraps OssManager to upload feedback files. init hands the application and event callback to
 * OssManager. upload builds a public OssConfig whose region is the country from
 * FeedbackCoreSingleton's service info. The nested adapter turns FileUploadListener calls into
 * UploadListener calls and passes on only success and failure. One shared instance is created
 * lazily under a lock.
 */
package com.dordeno.moblie.component.feedback.plugin.fileuploader

import android.app.Application
import app.anim.bezier.UploadListener
import com.dordeno.mobile.component.oss.OssConfig
import com.dordeno.mobile.component.oss.OssManager
import com.dordeno.moblie.component.feedback.FeedbackCoreSingleton
import kotlin.LazyThreadSafetyMode
import callback.EventCallback
import fileupload.FileUploadListener

class QvFeedbackFileUploader {
    fun init(app: Application, eventCallback: EventCallback?) {
        OssManager.init(app, eventCallback)
    }

    /**
     * dirSceneType is passed as the config's sceneType unchanged and defaults to -1.
     */
    fun upload(filePath: String, fileName: String, fileUploadListener: UploadListener, dirSceneType: Int = -1) {
        val appSettings = FeedbackCoreSingleton.instance.getServiceInfo()
        val builder = OssConfig.Builder()
        builder.path = filePath
        builder.isPublic = true
        builder.region = appSettings.country
        builder.sceneType = dirSceneType
        builder.listener = UploadListenerAdapter(fileUploadListener)
        val config = OssConfig(builder)
        // The upload key is "id_" plus the file name, for example "id_log.zip", so two uploads
        // with the same name share one key.
        OssManager.upload("id_$fileName", config)
    }

    class UploadListenerAdapter(private val listener: UploadListener) : FileUploadListener {
        override fun onUploadSuccess(uniqueKey: String?, url: String?) {
            listener.onUploadSuccess(uniqueKey, url)
        }

        override fun onUploadFailed(uniqueKey: String?, errorCode: Int, errorMsg: String?) {
            listener.onUploadFailed(uniqueKey, errorCode, errorMsg)
        }

        override fun onUploadProgress(uniqueKey: String?, nPercent: Int) {
            // progress updates are not forwarded to the listener
        }
    }

    companion object {
        /**
         * SYNCHRONIZED lets only one thread build the instance, and every caller gets that same
         * object.
         */
        val instance: QvFeedbackFileUploader by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            QvFeedbackFileUploader()
        }
    }
}
