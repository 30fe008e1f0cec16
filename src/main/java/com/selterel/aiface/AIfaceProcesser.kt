/*
 * Uploads a local file to Tencent COS in two steps: it first asks OssApi for an upload token and
 * blocks until that request ends. It then builds a COS service and object from the token's region,
 * keys, bucket and file path, and uploads the file while reporting progress as a percentage. The
 * token's accessUrl is kept in accessUrl on the single shared instance, and each new token
 * overwrites it. Callers use uploadFile, and fetchUploadToken and createCosService are its steps.
 */
package com.selterel.aiface

import android.util.Log
import appcontext.AppContextHolder
import com.dordeno.mobile.platform.oss.model.OSSUploadResponse
import com.tencent.cos.xml.CosXmlService
import com.tencent.cos.xml.ktx.cosBucket
import com.tencent.cos.xml.ktx.cosObject
import com.tencent.cos.xml.ktx.cosService
import com.tencent.cos.xml.model.CosXmlResult
import com.tencent.cos.xml.transfer.TransferState
import com.tencent.qcloud.core.auth.SessionQCloudCredentials
import com.tencent.qcloud.core.http.HttpConfiguration
import io.reactivex.disposables.Disposable
import fileutils.ExtUtils
import fileutils.NameUtils
import upload.OssApi
import java.io.File
import java.util.concurrent.CountDownLatch
import org.json.JSONObject
import io.reactivex.Observer

class AIfaceProcesser {
    /**
     * Set from each token response in fetchUploadToken; it starts empty and keeps its previous
     * value when a token request fails.
     */
    var accessUrl = ""

    /**
     * Holder creates the one instance, and the companion's getInstance returns that same object,
     * so all callers share accessUrl.
     */
    object Holder {
        private val instance = AIfaceProcesser()
        fun getInstance() = instance
    }

    companion object {
        private val INSTANCE = Holder.getInstance()

        @JvmStatic
        fun getInstance() = INSTANCE
    }

    /**
     * Builds a COS client for one upload from the token: the region from the response, HTTPS and
     * accelerated endpoints, and temporary session credentials supplied through a lifecycle
     * provider rather than fixed keys.
     */
    fun createCosService(data: OSSUploadResponse.Data?): CosXmlService {
        return cosService(AppContextHolder.getContext()) {
            configuration {
                setRegion(data?.region)
                isHttps(true)
                setAccelerate(true)
            }
            credentialProvider {
                lifecycleCredentialProvider {
                    // The credential expires 3000 after its start value, 300 * 10 added to the device time.
                    SessionQCloudCredentials(
                        data?.accessKey, data?.accessSecret,
                        data?.securityToken,
                        HttpConfiguration.getDeviceTimeWithOffset(),
                        HttpConfiguration.getDeviceTimeWithOffset()+300 * 10
                    )
                }
            }
        }
    }

    /**
     * Requests an upload token and waits for it: the latch is released on onComplete or onError,
     * so the calling thread blocks until the Observable ends. It returns null if onError arrives
     * before any onNext, and if several items arrive, the last one wins.
     */
    fun fetchUploadToken(path: String): OSSUploadResponse.Data? {
        var data: OSSUploadResponse.Data? = null
        var latch = CountDownLatch(1)

        val json = JSONObject()
        val fileName = File(path).name
        // Rebuilds the name from its base name and extension for the request's fileName field;
        // File.name has already dropped the directory part of path.
        val newFileName = NameUtils.baseName(fileName) + "." + ExtUtils.extension(fileName)
        json.put("fileName", newFileName)
        json.put("type", 1)
        json.put("dirSceneType", 50)
        OssApi.requestUpload(json).subscribe(object: Observer<OSSUploadResponse>{
            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(ossUploadResponse: OSSUploadResponse) {
                data = ossUploadResponse.data
                accessUrl = ossUploadResponse.data.accessUrl
            }

            override fun onError(e: Throwable) {
                Log.e("cps_upload", "upload token request failed", e)
                latch.countDown()
            }

            override fun onComplete() {
                latch.countDown()
            }

        })
        latch.await()
        return data
    }

    /**
     * Returns null when no token was obtained or when the upload throws; otherwise it returns the
     * COS result. Because fetchUploadToken waits on a latch, this suspend function blocks its
     * thread during the token request.
     */
    suspend fun uploadFile(path: String, onProgressListener: ProgressListener): CosXmlResult? {
        fun reportProgress(listener: ProgressListener?, progress: Long, total: Long) {
            // Skips reporting when the total size is zero or unknown, which would otherwise divide
            // by zero. For example, 512 of 2048 bytes gives 512*100/2048 = 25; the multiply
            // happens in Long before dividing, so 1 of 3 gives 33.
            if (total <= 0L) return
            val progressPercent = (progress * 100 / total).toInt()
            listener?.onProgress(progressPercent)
        }

        val data = fetchUploadToken(path) ?: return null

        val cosObj = cosObject {
            bucket = cosBucket {
                service = createCosService(data)
                name = data?.bucket
            }
            // The object key is the file path from the token response, not the local file name.
            key = data?.filePath
        }
       return try {
            val file = File(path)
            cosObj.upload(
                file, onTransferStateListener = { state ->
                    // 传输状态观察
                    logTransferState(state)
                }, onProgress = { complete, target ->
                    reportProgress(onProgressListener, complete, target)
                })
        } catch (e: Exception) {
            // Upload failures are logged and turned into a null result instead of reaching the
            // caller.
            e.printStackTrace()
           null
        }

    }
    
    private fun logTransferState(state: TransferState?) {
        Log.d("cps_upload", "transfer state: ${state.toString()}")
    }

    interface ProgressListener {
        fun onProgress(progress: Int)
    }

}
