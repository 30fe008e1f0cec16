/*
 * Uploads a photo for face swapping and, if the shared processor then holds an access URL, opens
 * the preview page with template and timing parameters. A loading dialog is shown first and
 * dismissed before each toast or page opening. Size checks, optional recompression, analytics and
 * the upload run on the IO dispatcher, passing results out through Ref holders. A response other
 * than 200 with "OK" is reported, but the flow still goes on to the access URL check, and that URL
 * is reset at the end.
 */
package com.selterel.vivashow

import android.text.TextUtils
import appcontext.AppContextHolder
import com.dordeno.vivashow.utils.BitmapUtils
import com.bumptech.glide.Glide
import com.dordeno.vivashow.ad.WatermarkAdHelperImpl
import com.dordeno.vivashow.router.ModuleServiceMgr
import com.dordeno.vivashow.utils.H265Support
import com.dordeno.vivashow.utils.UserBehaviorServiceHolder
import com.tencent.cos.xml.model.CosXmlResult
import com.lorlavia.mobile.tools.service.mast.ImAstService
import com.lorlavia.mobile.tools.service.upload.UploadTemplateParams
import com.selterel.aiface.AIfaceProcesser
import com.brareza.vivashow.library.commonutils.ToastUtils
import util.FileUtils
import imageinfo.ImageSizeReader
import loading.LoadingManager
import storage.StoragePaths
import java.io.File
import java.util.HashMap
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * AI换脸：上传流程
 */
suspend fun GalleryTemplateActivity.uploadFile(photoPath: String) {
    // Starts as the original path and is replaced by the compressed copy when recompression runs,
    // so the upload always sends the final file.
    val path = Ref.ObjectRef<String>()
    path.element = photoPath
    val uploadResult = Ref.ObjectRef<CosXmlResult>()
    LoadingManager.showSimpleLoading(this@uploadFile)
    val startTime = System.currentTimeMillis()
    try {
    withContext(Dispatchers.IO) {
        val map: HashMap<String, String> = HashMap<String, String>()
        val mSize = ImageSizeReader.readSize(
            AppContextHolder.getContext(), photoPath
        )
        // The file must be strictly under 1 MiB and at most 1280x1920 to go unchanged, e.g. 900 KB
        // at 1280x1920 passes, while 1 MiB exactly or 1281 pixels wide recompresses.
        if (1024 * 1024 > File(photoPath).length()
            && mSize.width <= 1280 && mSize.height <= 1920
        ) {
            // 不压缩
            map["compress"] = "0"
        } else {
            // 压缩
            if (!File(StoragePaths.getCompressDir()).exists()) {
                FileUtils.createDir(StoragePaths.getCompressDir())
            }
            // Every recompression writes the same file name, overwriting the previous copy.
            path.element = StoragePaths.getCompressDir() + File.separator + "upload_compress.jpg"
            // Blocks this IO thread for a 480x480 target for up to 10 seconds; a timeout throws
            // into the catch below.
            val bt = Glide.with(this@uploadFile)
                .asBitmap()
                .load(photoPath)
                .submit(480, 480).get(10, TimeUnit.SECONDS)
            BitmapUtils.saveBitmap(bt, path.element, 80)
            map["compress"] = "1"
        }
        // Logs the original file's size in megabytes to three decimals even when compressed, e.g.
        // 1572864 bytes gives "1.500".
        map["size"] =
            String.format("%.3f", File(photoPath).length() * 1.0f / 1024 / 1024)
        UserBehaviorServiceHolder.getUserBehaviorService()
            .onKVEvent(this@uploadFile, "Template_Album_Photo_Compress", map)
        uploadResult.element =
            AIfaceProcesser.getInstance().uploadFile(path.element, UploadProgressListener())
    }
    } catch (e: Exception) {
        LoadingManager.dismissLoadingDialog()
        // Cancellation is rethrown after dismissing so the coroutine still cancels; other failures
        // toast and stop.
        if (e is CancellationException) throw e
        ToastUtils.show(this@uploadFile, "picture upload failed", 0)
        return
    }
    // A null upload result ends the flow the same way as an exception.
    if (uploadResult.element == null) {
        LoadingManager.dismissLoadingDialog()
        ToastUtils.show(this@uploadFile, "picture upload failed", 0)
        return
    }
    // Reports elapsed whole seconds, e.g. 2500 ms gives "2", then continues rather than returning.
    if (uploadResult.element!!.httpCode != 200
        || uploadResult.element!!.httpMessage != "OK"
    ) {
        val errorMsg = uploadResult.element!!.httpMessage
        reportAiFaceFailFromCallback(errorMsg, ((System.currentTimeMillis() - startTime) / 1000).toString())
    }
    LoadingManager.dismissLoadingDialog()
    // The preview depends on the processor's stored URL, not on uploadResult.
    val accessUrl = AIfaceProcesser.getInstance().accessUrl
    if (!TextUtils.isEmpty(accessUrl)) {
        val imAstService = ModuleServiceMgr.getService(ImAstService::class.java)
        val uploadTemplateParams = UploadTemplateParams()
        // template and vidTemplate must be non-null here, or these assertions throw.
        uploadTemplateParams.templateId = template!!.ttid
        uploadTemplateParams.categoryId = categoryId
        uploadTemplateParams.categoryName = categoryName
        uploadTemplateParams.fromPos = albumFromPos
        uploadTemplateParams.from = fromSource
        uploadTemplateParams.uploadDuration =
            (System.currentTimeMillis() - startTime) / 1000
        uploadTemplateParams.videoPath = H265Support.pickVideoUrl(vidTemplate!!)
        uploadTemplateParams.setmVideoType("template")
        uploadTemplateParams.cloudPath = accessUrl
        if (WatermarkAdHelperImpl.getInstance().isReady) {
            uploadTemplateParams.setIsNeedWaterMark(1)
        } else {
            uploadTemplateParams.setIsNeedWaterMark(0)
        }
        imAstService.openPreviewPageWithExpType(
            this@uploadFile,
            uploadTemplateParams,
            vidTemplate,
            galleryParams,
            null,
            null,
            0,
            secondTabRecord
        )
    } else {
        ToastUtils.show(this@uploadFile, "upload error", 0)
    }
    // Runs after either branch, so a later call does not find this URL still set.
    AIfaceProcesser.getInstance().accessUrl = ""
}
