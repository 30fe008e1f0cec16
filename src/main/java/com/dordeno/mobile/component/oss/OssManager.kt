package com.dordeno.mobile.component.oss

import android.app.Application
import appcontext.AppContextHolder
import callback.EventCallback
import com.dordeno.mobile.platform.oss.model.OSSUploadResponse
import com.tencent.cos.xml.ktx.cosBucket
import com.tencent.cos.xml.ktx.cosObject
import com.tencent.cos.xml.ktx.cosService
import com.tencent.qcloud.core.auth.SessionQCloudCredentials
import com.tencent.qcloud.core.http.HttpConfiguration
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import upload.OssApi
import java.io.File
import java.util.Collections
import java.util.concurrent.Executors

/**
 * Uploads files to cloud storage, one background task per upload id: the server names the bucket,
 * key and temporary credentials (OssApi), then the file is stored there; a failed try is repeated
 * up to the config's retry count. The listener hears progress in percent, then the file's URL or
 * the last failure. A cancelled upload reports no more progress or success.
 */
object OssManager {
    const val ERR_UPLOAD = 100

    private val executor = Executors.newCachedThreadPool { r -> Thread(r, "oss-upload").apply { isDaemon = true } }
    private val cancelled: MutableSet<String> = Collections.synchronizedSet(HashSet())

    /**
     * Nothing to set up: each upload asks the server for its slot (OssApi). The event callback
     * hears nothing, as no upload event is defined.
     */
    @JvmStatic
    fun init(app: Application, eventCallback: EventCallback?) {
    }

    @JvmStatic
    fun upload(uploadId: String, config: OssConfig) {
        cancelled.remove(uploadId)
        executor.execute { run(uploadId, config) }
    }

    @JvmStatic
    fun cancel(uploadId: String) {
        cancelled.add(uploadId)
    }

    private fun run(uploadId: String, config: OssConfig) {
        val listener = config.listener
        var error: Exception? = null
        for (attempt in 0..maxOf(0, config.retryCount)) {
            if (uploadId in cancelled) return
            try {
                val file = File(config.path)
                val data = requestUpload(file, config)
                val service = cosService(AppContextHolder.getContext()) {
                    configuration { setRegion(data.region) }
                    credentialProvider {
                        lifecycleCredentialProvider {
                            val now = HttpConfiguration.getDeviceTimeWithOffset()
                            SessionQCloudCredentials(data.accessKey, data.accessSecret, data.securityToken, now, now + 3000)
                        }
                    }
                }
                val target = cosObject {
                    setBucket(cosBucket {
                        setService(service)
                        setName(data.bucket)
                    })
                    setKey(data.filePath)
                }
                runBlocking {
                    target.upload(file, onProgress = { done, total ->
                        if (uploadId !in cancelled && total > 0) {
                            listener?.onUploadProgress(uploadId, (done * 100 / total).toInt())
                        }
                    })
                }
                if (uploadId !in cancelled) listener?.onUploadSuccess(uploadId, data.accessUrl)
                return
            } catch (e: Exception) {
                error = e
            }
        }
        listener?.onUploadFailed(uploadId, ERR_UPLOAD, error?.message ?: "upload failed")
    }

    private fun requestUpload(file: File, config: OssConfig): OSSUploadResponse.Data {
        val content = JSONObject()
            .put("fileName", file.name)
            .put("isPublic", config.isPublic)
            .put("region", config.region ?: "")
            .put("sceneType", config.sceneType)
        return OssApi.requestUpload(content).blockingFirst().data
            ?: throw IllegalStateException("no upload slot for ${file.name}")
    }
}
