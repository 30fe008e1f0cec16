package com.garvotia.mast.studio

import android.text.TextUtils
import bitmap.ImageSaver
import com.bumptech.glide.Glide
import com.dordeno.vivashow.ad.WatermarkAdHelperImpl
import com.dordeno.vivashow.router.ModuleServiceMgr
import com.dordeno.vivashow.utils.H265Support
import com.dordeno.vivashow.utils.UserBehaviorServiceHolder
import com.lorlavia.mobile.tools.service.mast.ImAstService
import com.lorlavia.mobile.tools.service.upload.UploadTemplateParams
import com.brareza.vivashow.library.commonutils.ToastUtils
import files.FileUtils
import appcontext.AppContextHolder
import imaging.ImageUtils
import storage.CacheDir
import java.io.File
import java.util.HashMap
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun EditorLoadingActivity.aiFaceUploadImg(photoPath: String) {
    val uploadStartTime = System.currentTimeMillis()
    var localPath = photoPath
    // The file work and the upload run on IO, and localPath is reassigned there; the toast, finish
    // and preview steps run after the block returns.
    val uploadFile = withContext(Dispatchers.IO) {
        val params = HashMap<String, String>()
        val options = ImageUtils.getImageSize(AppContextHolder.getContext(), photoPath)
        val hb = File(photoPath).length() >= 1024 * 1024
        val wb = options.width > 1280 || options.height > 1920
        localPath = //如果图片大于等于1M或者宽大于1280或高大于1920,就压缩上传
            if (!hb && !wb) {
                params["compress"] = "0"
                photoPath
            } else {
                if (!File(CacheDir.path()).exists()) {
                    FileUtils.mkdirs(CacheDir.dir())
                }
                val compressFile = CacheDir.dir() + File.separator + "upload_compress.jpg"  //定义一个临时文件保持压缩后的图片

                params["compress"] = "1"
                // Glide sizes the bitmap for a 480 by 480 target and blocks for at most 10 seconds
                // before get throws.
                val maxLength = 480
                val bitmap = Glide.with(this@aiFaceUploadImg)
                    .asBitmap()
                    .load(photoPath)
                    .submit(maxLength, maxLength)
                    .get(10, TimeUnit.SECONDS)

                ImageSaver.saveJpeg(bitmap, compressFile, 80) //图片压缩
                compressFile
            }
        // The size logged is the original file in MB with three decimals, e.g. 1572864 bytes gives
        // "1.500".
        val allSize = File(photoPath).length() / 1024f
        params["size"] = String.format("%.3f", allSize / 1024f)
        UserBehaviorServiceHolder.getUserBehaviorService().onKVEvent(
            this@aiFaceUploadImg,
            "Template_Album_Photo_Compress",
            params
        )

        // Progress values are received but not used.
        val aiFaceHandleProgressListener: AiFaceHandle.AiFaceHandleProgressListener =
            object : AiFaceHandle.AiFaceHandleProgressListener {
                override fun onProgress(progress: Int) {
                    progress.toString()
                }
            }
        AiFaceHandle.getInstance().uploadFile(
            localPath,
            aiFaceHandleProgressListener
        )
    }

    // A null result returns early, so the reset at the end is skipped.
    if (uploadFile == null) {
        ToastUtils.show(
            this,
            "picture upload failed",
            0
        )
        finish()
        return
    }
    // A bad status is only reported; whether the upload succeeded is decided by uploadedUrl below.
    if (uploadFile.httpCode != 200 || !uploadFile.httpMessage.equals("OK")) {
        onReportError(
            uploadFile.httpMessage,
            ((System.currentTimeMillis() - uploadStartTime) / 1000).toString()
        )
    }

    // The URL is read from the shared AiFaceHandle instance, not from the response.
    val tempFile = AiFaceHandle.getInstance().uploadedUrl
    if (!TextUtils.isEmpty(tempFile)) {
        val preview =
            ModuleServiceMgr.getService(ImAstService::class.java)

        val failTemplate = UploadTemplateParams()
        failTemplate.templateId = EditorLoadingActivity.getTemplate(this)?.ttid
        failTemplate.categoryId = categoryId
        failTemplate.categoryName = categoryName
        failTemplate.fromPos = albumFromPos
        failTemplate.from = templateFrom
        // Whole seconds, truncated, e.g. 2900 ms gives 1.
        failTemplate.uploadDuration = (System.currentTimeMillis() - uploadStartTime) / 1000
        // Throws if template is null.
        failTemplate.videoPath = H265Support.pickVideoUrl(template!!)
        failTemplate.setmVideoType("template")
        failTemplate.cloudPath = tempFile // 上传成功后的路径

        if (WatermarkAdHelperImpl.getInstance().isReady()) {
            failTemplate.setIsNeedWaterMark(1)
        } else {
            failTemplate.setIsNeedWaterMark(0)
        }
        runAfterLoading(run = {
            preview.openPreviewPageWithExpType(
                this,
                failTemplate,
                EditorLoadingActivity.getTemplate(this),
                galleryParams,
                null,
                null,
                0,
                recordBean
            )
        })
    } else { //上传失败
        ToastUtils.show(
            this,
            "upload error",
            0
        )
        finish()
    }

    // Clears the shared URL so a later upload cannot reuse this value.
    AiFaceHandle.getInstance().uploadedUrl = ""
}
