/*
 * Uploads a local file to a COS bucket in two steps. First, uploadFile calls fetchUploadData,
 * which posts the file name to OssApi and blocks on a latch until UploadObserver stores the
 * response data. That data supplies the region, the session keys and token, the bucket and the
 * object key used to build the COS object, bucket and service. The upload then reports integer
 * percentages to the listener. All callers share one singleton and its uploadedUrl.
 */
package com.garvotia.mast.studio

import com.dordeno.mobile.platform.oss.model.OSSUploadResponse
import com.tencent.cos.xml.CosXmlService
import com.tencent.cos.xml.CosXmlServiceConfig
import com.tencent.cos.xml.ktx.COSBucketBuilder
import com.tencent.cos.xml.ktx.COSObjectBuilder
import com.tencent.cos.xml.ktx.COSServiceBuilder
import com.tencent.cos.xml.ktx.cosBucket
import com.tencent.cos.xml.ktx.cosObject
import com.tencent.cos.xml.ktx.cosService
import com.tencent.cos.xml.model.CosXmlResult
import com.tencent.cos.xml.transfer.TransferState
import com.tencent.qcloud.core.auth.QCloudCredentialProvider
import com.tencent.qcloud.core.auth.QCloudLifecycleCredentials
import com.tencent.qcloud.core.auth.SessionQCloudCredentials
import com.tencent.qcloud.core.http.HttpConfiguration
import appcontext.AppContextHolder
import fileutils.ExtUtils
import fileutils.NameUtils
import upload.OssApi
import org.json.JSONObject
import java.io.File
import java.util.concurrent.CountDownLatch
import kotlin.jvm.internal.Ref

/**
 * AI Face 文件处理类
 */
class AiFaceHandle private constructor() {

    // 单例实例
    private object InstanceHolder {
        /**
         * The only instance, because the constructor is private; instance returns this object.
         */
        val HANDLE = AiFaceHandle()
    }

    //  上传地址
    var uploadedUrl: String = ""

    companion object {
        private val SHARED = InstanceHolder.HANDLE
        val instance: AiFaceHandle get() = SHARED
    }

    /**
     * 进度回调接口
     */
    fun interface ProgressListener {
        fun onProgress(progress: Int)
    }

    /**
     * COS 服务配置
     * 
     * @param data 云存储上传响应数据
     * @return COS 服务实例
     */
    fun createCosService(data: OSSUploadResponse.Data?): CosXmlService {
        // Builds a new service on each call: the region comes from data and the credentials come
        // from the session keys in data.
        return cosService(AppContextHolder.getContext()) {
            // 配置COS服务
            configuration {
                configureService(data, this)
            }
            // 凭证提供者
            credentialProvider {
                createCredentialProvider(this, data)
            }
        }
    }

    /**
     * 配置COS服务参数
     */
    private fun configureService(
        data: OSSUploadResponse.Data?,
        builder: CosXmlServiceConfig.Builder
    ) {
        builder.apply {
            // If data is null, the region passed is null.
            setRegion(data?.region)
            isHttps(true)
            setAccelerate(true)
        }
    }

    /**
     * 创建凭证提供者
     */
    private fun createCredentialProvider(
        builder: COSServiceBuilder,
        data: OSSUploadResponse.Data?
    ): QCloudCredentialProvider {
        // The provider obtains its credentials from the lambda, so they always reflect the data
        // given here.
        return builder.lifecycleCredentialProvider {
            createCredentials(data)
        }
    }

    private fun createCredentials(data: OSSUploadResponse.Data?): QCloudLifecycleCredentials {
        // The start and expiry times read the device clock in two separate calls. The expiry is
        // the start plus 3000, in whatever units getDeviceTimeWithOffset returns.
        return SessionQCloudCredentials(
            data?.accessKey,
            data?.accessSecret,
            data?.securityToken,
            HttpConfiguration.getDeviceTimeWithOffset(),
            HttpConfiguration.getDeviceTimeWithOffset() + 3000
        )
    }

    /**
     * 获取上传数据
     * @return 上传数据
     */
    fun fetchUploadData(filePath: String): OSSUploadResponse.Data? {
        // Blocks the calling thread until UploadObserver.onComplete or onError counts down, so
        // keep it off the main thread.
        val latch = CountDownLatch(1)
        val uploadDataRef = Ref.ObjectRef<OSSUploadResponse.Data>()

        // The request body sends the file name rebuilt from its base name and extension: for
        // example, photo.jpg becomes "photo" + "." + "jpg".
        val jsonObject = JSONObject()
        val file = File(filePath)
        val fileName = file.name
        val baseName = NameUtils.baseName(fileName)
        val extension = ExtUtils.extension(fileName)
        jsonObject.put("fileName", baseName + "." + extension)
        // type and dirSceneType are fixed values sent with every request.
        jsonObject.put("type", 1)
        jsonObject.put("dirSceneType", 50)

        // The observer writes into uploadDataRef and counts down the latch that the await below
        // waits on.
        OssApi.requestUpload(jsonObject).subscribe(UploadObserver(uploadDataRef, this, latch))

        // getOrElse rethrows any exception from await or from reading the ref unchanged, so the
        // caller sees it as a thrown exception.
        return runCatching {
            latch.await()
            // Null if the stream completed without calling onNext, or failed.
            uploadDataRef.element
        }.getOrElse { throw it }
    }

    /**
     * 执行文件上传
     *
     * @param path 文件路径
     * @param onProgressListener 进度回调
     */
    suspend fun uploadFile(
        path: String,
        onProgressListener: ProgressListener
    ): CosXmlResult? {
        // If no upload data is available, the method returns null before building any COS object.
        val uploadData = fetchUploadData( path) ?: return null

        // The object's key and bucket both come from uploadData, and building the bucket creates
        // its own service.
        val cosObject = cosObject {
            // 配置存储桶
            configureCosObject( uploadData,this@AiFaceHandle,this)
        }
        // Upload failures become null here. Exceptions from fetchUploadData are thrown before this
        // try and propagate.
        try {
            val file = File(path)
            // Progress callbacks are turned into percentages, and state callbacks go to
            // logTransferState.
            return cosObject.upload(
                file,
                null,
                null,
                null,
                null,
                { progress, max -> reportProgress(onProgressListener, progress, max) },
                { state -> logTransferState(state) }
            )
        } catch (e: Exception) {
            // The failure is printed and null is returned, which is the same result as missing
            // upload data.
            e.printStackTrace()
            return null
        }

    }

    /**
     * 配置COS对象
     */
    private fun configureCosObject(
        data: OSSUploadResponse.Data?,
        handle: AiFaceHandle,
        builder: COSObjectBuilder
    ) {
        builder.apply {
            // The bucket is configured from the same data, so a new service is built for every
            // upload.
            setBucket(cosBucket {
                configureCosBucket(handle, data, this)
            })
            // The server-provided filePath is used as the object key.
            setKey(data?.filePath)
        }
    }

    /**
     * 配置COS存储桶
     */
    private fun configureCosBucket(
        handle: AiFaceHandle,
        data: OSSUploadResponse.Data?,
        builder: COSBucketBuilder
    ) {
        builder.apply {
            // Uses createCosService on the handle passed in, which is the singleton.
            setService(handle.createCosService(data))
            setName(data?.bucket)
        }
    }

    /**
     * 报告上传进度
     */
    private fun reportProgress(
        progressListener: ProgressListener?,
        progress: Long,
        max: Long
    ) {
        // Multiplies in Long before toInt so large files don't overflow. For example, 512 of 2048
        // gives 25. A max of 0 reports nothing.
        if (max <= 0L) return
        val currentProgress = (progress * 100 / max).toInt()
        progressListener?.onProgress(currentProgress)
    }

    /**
     * 传输状态回调
     */
    fun logTransferState(state: TransferState) {
        // Public entry point that the upload state lambda calls.
        logState(state)
    }

    /**
     * 处理传输状态变化
     */
    private fun logState(state: TransferState) {
        state.toString()
    }
}
