// Stand-in for Tencent COS's Kotlin extensions (com.qcloud.cos:cos-ktx, not served): the service,
// bucket and object builders and the object upload. An upload is kept on disk, under the folder
// in the system property "cos.storage.dir" (default: <tmpdir>/cos-standin), at <bucket>/<key>,
// so that whoever serves that folder can hand it out again.
package com.tencent.cos.xml.ktx

import android.content.Context
import com.tencent.cos.xml.CosXmlService
import com.tencent.cos.xml.CosXmlServiceConfig
import com.tencent.cos.xml.model.CosXmlResult
import com.tencent.cos.xml.transfer.TransferState
import com.tencent.qcloud.core.auth.QCloudCredentialProvider
import com.tencent.qcloud.core.auth.QCloudLifecycleCredentials
import java.io.File
import java.io.IOException

class COSServiceBuilder(val context: Context) {
    internal var config: CosXmlServiceConfig? = null
    internal var provider: QCloudCredentialProvider? = null

    fun configuration(block: CosXmlServiceConfig.Builder.() -> Unit) {
        config = CosXmlServiceConfig.Builder().apply(block).builder()
    }

    fun credentialProvider(block: COSServiceBuilder.() -> QCloudCredentialProvider) {
        provider = block()
    }

    fun lifecycleCredentialProvider(block: () -> QCloudLifecycleCredentials): QCloudCredentialProvider =
        QCloudCredentialProvider { block() }
}

fun cosService(context: Context, block: COSServiceBuilder.() -> Unit): CosXmlService {
    val builder = COSServiceBuilder(context).apply(block)
    return CosXmlService(context, builder.config ?: CosXmlServiceConfig.Builder().builder(), builder.provider)
}

class COSBucket(val service: CosXmlService?, val name: String?)

class COSObject(val bucket: COSBucket?, val key: String?) {
    /**
     * Stores the file as this object (bucket and key must be set, the credentials valid), reporting
     * the bytes written and the transfer state.
     */
    suspend fun upload(
        localFile: File,
        uploadId: String? = null,
        cosPath: String? = null,
        metaData: Map<String, String>? = null,
        storageClass: String? = null,
        onProgress: ((Long, Long) -> Unit)? = null,
        onTransferStateListener: ((TransferState) -> Unit)? = null,
    ): CosXmlResult {
        val name = bucket?.name
        val credentials = bucket?.service?.credentialProvider?.credentials as? QCloudLifecycleCredentials
        if (name.isNullOrEmpty() || key.isNullOrEmpty()) throw IOException("no bucket or key")
        if (credentials == null || !credentials.isValid) throw IOException("no valid credentials")
        onTransferStateListener?.invoke(TransferState.IN_PROGRESS)
        val target = File(File(cosStorageDir(), name), key.trimStart('/'))
        target.parentFile?.mkdirs()
        val total = localFile.length()
        var done = 0L
        localFile.inputStream().use { input ->
            target.outputStream().use { output ->
                val buf = ByteArray(64 * 1024)
                while (true) {
                    val n = input.read(buf)
                    if (n < 0) break
                    output.write(buf, 0, n)
                    done += n
                    onProgress?.invoke(done, total)
                }
            }
        }
        onTransferStateListener?.invoke(TransferState.COMPLETED)
        return CosXmlResult().apply {
            httpCode = 200
            httpMessage = "OK"
        }
    }
}

fun cosBucket(block: COSBucketBuilder.() -> Unit): COSBucket =
    COSBucketBuilder().apply(block).let { COSBucket(it.service, it.name) }

fun cosObject(block: COSObjectBuilder.() -> Unit): COSObject =
    COSObjectBuilder().apply(block).let { COSObject(it.bucket, it.key) }

/** The folder uploads are kept in. */
fun cosStorageDir(): File =
    File(System.getProperty("cos.storage.dir") ?: File(System.getProperty("java.io.tmpdir"), "cos-standin").path)
