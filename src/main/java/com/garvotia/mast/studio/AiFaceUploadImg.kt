/*
 * Uploads a picked photo for the face template flow and, when an uploaded URL is available, opens
 * the template preview. On the IO dispatcher it reads the photo's size and compresses it to a
 * fixed file if it is too large. It then logs a compression event and uploads through
 * AiFaceHandle. Back on the caller's context, a thrown error or timeout shows a toast and finishes
 * the activity. Otherwise the code reads AiFaceHandle.instance.uploadedUrl, which the upload is
 * expected to fill, to build the preview parameters, and clears it before returning.
 */
package com.garvotia.mast.studio

import android.graphics.Bitmap
import android.text.TextUtils
import appcontext.AppContextHolder
import com.dordeno.vivashow.utils.BitmapUtils
import com.bumptech.glide.Glide
import com.dordeno.vivashow.ad.WatermarkAdHelperImpl
import com.dordeno.vivashow.router.ModuleServiceMgr
import com.dordeno.vivashow.utils.H265Support
import com.dordeno.vivashow.utils.UserBehaviorServiceHolder
import com.lorlavia.mobile.tools.service.mast.ImAstService
import com.lorlavia.mobile.tools.service.upload.UploadTemplateParams
import com.brareza.vivashow.library.commonutils.ToastUtils
import util.FileUtils
import imageinfo.ImageSizeReader
import storage.StoragePaths
import java.io.File
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun aiFaceUploadImg(
    photoPath: String,
    activity: EditorLoadingSpeedQueueActivity
) {
    // One start time feeds both the failure report and the upload duration; both use integer
    // division, so 2.9 seconds is recorded as 2.
    val startUploadTime = System.currentTimeMillis()

    val cosXmlResult = try {
    withContext(Dispatchers.IO) {
        val compressReportMap: HashMap<String, String> = HashMap<String, String>()
        val metaData = AppContextHolder.getContext().let { context ->
            ImageSizeReader.readSize(context, photoPath)
        }
        var tempPath: String? = null
        val size = metaData.width
        val height = metaData.height
        val fileSize = File(photoPath).length()
        // Example: a 900 KB photo at 1080x1920 is uploaded unchanged, while a 2 MB photo, or one
        // 1440 pixels wide, is re-encoded first.
        if (fileSize < 1048576L && size <= 1280 && height <= 1920) {
            compressReportMap["compress"] = "0" // 0 表示没有压缩
        } else {
            // 需要压缩的图片
            if (!File(StoragePaths.getCompressDir()).exists()) {
                FileUtils.createDir(StoragePaths.getCompressDir())
            }
            // Every compression writes to this same file name, replacing the previous one.
            tempPath = StoragePaths.getCompressDir() + File.separator + "upload_compress.jpg"
            // Waits at most 10 seconds for the load, at a 480x480 target size; a timeout or load
            // error throws and becomes the null failure result below.
            val bitmap: Bitmap? = Glide.with(activity)
                .asBitmap()
                .load(photoPath)
                .submit(480, 480)
                .get(10L, TimeUnit.SECONDS)
            BitmapUtils.saveBitmap(bitmap, tempPath, 80)
            compressReportMap["compress"] = "1" // 1 表示压缩过
        }
        // Reports the original photo's size in megabytes, not the compressed file's; for example,
        // 2097152 bytes gives "2.000".
        compressReportMap["size"] = String.format(
            "%.3f",
            (File(photoPath).length() * 1.0f / 1024f / 1024f)
        ) // m为单位
        UserBehaviorServiceHolder.getUserBehaviorService().onKVEvent(
            activity,
            "Template_Album_Photo_Compress",
            compressReportMap
        )
        val path = tempPath ?: photoPath
        return@withContext AiFaceHandle.instance.uploadFile(path, UploadProgressListener())
    }
    } catch (e: Exception) {
        // Rethrown so that coroutine cancellation is not shown to the user as a failed upload.
        if (e is CancellationException) throw e
        null
    }

    if (cosXmlResult == null) {
        ToastUtils.show(activity, "picture upload failed", 0)
        activity.finish()
        return
    }

    // A non-OK response is only reported here; the code still goes on to check uploadedUrl.
    if (cosXmlResult.httpCode != 200 || !cosXmlResult.httpMessage.equals("OK")) {
        val elapsedSeconds =
            (System.currentTimeMillis() - startUploadTime) / 1000
        val info: String = cosXmlResult.httpMessage
        activity.reportAiFaceFail(
            info,
            elapsedSeconds.toString()
        )
    }
    val uploadedUrl = AiFaceHandle.instance.uploadedUrl
    if (!TextUtils.isEmpty(uploadedUrl)) {
        val imAstService = ModuleServiceMgr.getService(
            ImAstService::class.java
        )
        val template = activity.template
        val uploadTemplateParams = UploadTemplateParams()
        uploadTemplateParams.setTemplateId(template?.ttid)
        uploadTemplateParams.setCategoryId(activity.categoryId)
        uploadTemplateParams.setCategoryName(activity.categoryName)
        uploadTemplateParams.setFromPos(activity.fromPos)
        uploadTemplateParams.setFrom(activity.from)
        uploadTemplateParams.setUploadDuration((System.currentTimeMillis() - startUploadTime) / 1000)
        uploadTemplateParams.setVideoPath(H265Support.pickVideoUrl(activity.template!!))
        uploadTemplateParams.setmVideoType("template")
        uploadTemplateParams.setCloudPath(uploadedUrl)
        if (WatermarkAdHelperImpl.getInstance().isReady) {
            uploadTemplateParams.setIsNeedWaterMark(1)
        } else {
            uploadTemplateParams.setIsNeedWaterMark(0)
        }

        activity.makeCompleteToNext {
            imAstService.openPreviewPageWithExpType(
                activity,
                uploadTemplateParams,
                activity.template,
                activity.galleryParams,
                null,
                null,
                0,
                activity.secondTabRecord
            )
        }

    } else {
        ToastUtils.show(activity, "upload error", 0)
        activity.finish()
    }

    // Cleared so that a later call does not find this upload's URL already set.
    AiFaceHandle.instance.uploadedUrl = ""

}
