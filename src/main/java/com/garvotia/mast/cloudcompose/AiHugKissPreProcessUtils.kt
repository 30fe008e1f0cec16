/*
 * Prepares images for a two-picture composite: each image is loaded from a URL or file, optionally
 * straightened and mirrored from detected face angles, and auto-cropped to an aspect ratio. The
 * results can then be joined side by side or stacked, downscaled, and written as a JPEG to the
 * cache directory. Glide loads block on the IO dispatcher. The face and crop clients are created
 * and released inside each call, so the object keeps no shared state.
 */
package com.garvotia.mast.cloudcompose

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import appcontext.AppContextHolder
import com.bumptech.glide.Glide
import com.dordeno.mobile.component.facelandmark.AIFaceCfg
import com.dordeno.mobile.component.facelandmark.QEFaceClient
import com.dordeno.mobile.component.smarttrim.QESmartClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import kotlin.math.abs

object AiHugKissPreProcessUtils {

    /**
     * Glide's blocking submit().get() runs on the IO dispatcher, and any exception is printed and
     * turned into null.
     */
    suspend fun fetchBitmapFromUrl(url: String): Bitmap? {
        return try {
            val bitmap = withContext(Dispatchers.IO) {
                Glide.with(AppContextHolder.getContext()).asBitmap().load(url).submit().get()
            }
            return bitmap
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * 水平拼接两个 Bitmap
     */
    fun joinHorizontal(leftBitmap: Bitmap, rightBitmap: Bitmap): Bitmap {
        // The left image is kept as is unless the right one is larger in both dimensions; the right
        // is kept only if at least as large in both, otherwise it is fitted to the resulting left.
        val tempLeftBitmap = if (leftBitmap.width >= rightBitmap.width || leftBitmap.height >= rightBitmap.height) {
            leftBitmap
        } else {
            scaleToCover(rightBitmap, leftBitmap)
        }

        // The check uses the original left dimensions, not the possibly rescaled tempLeftBitmap.
        val tempRightBitmap = if (rightBitmap.width >= leftBitmap.width && rightBitmap.height >= leftBitmap.height) {
            rightBitmap
        } else {
            scaleToCover(tempLeftBitmap, rightBitmap)
        }

        // Example: a left image of 800x600 and a right image of 400x400 keep the left as it is.
        // The right is fitted into 800x600 by min(2, 1.5) = 1.5 and becomes 600x600, so the result
        // is 1400x600 with its height taken from the left image alone.
        val width = tempLeftBitmap.width + tempRightBitmap.width
        val height = tempLeftBitmap.height
        val combined = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(combined)
        canvas.drawBitmap(tempLeftBitmap, 0f, 0f, null)
        canvas.drawBitmap(tempRightBitmap, tempLeftBitmap.width.toFloat(), 0f, null)
        return combined
    }

    /**
     * 竖直拼接两个 Bitmap
     */
    fun joinVertical(topBitmap: Bitmap, bottomBitmap: Bitmap): Bitmap {
        // This uses the same selection rule as joinHorizontal with the axes swapped: the top image
        // sets the canvas width, and the bottom image is drawn directly below it.
        val tempTopBitmap = if (topBitmap.width >= bottomBitmap.width || topBitmap.height >= bottomBitmap.height) {
            topBitmap
        } else {
            scaleToCover(bottomBitmap, topBitmap)
        }

        val tempBottomBitmap = if (bottomBitmap.width >= topBitmap.width && bottomBitmap.height >= topBitmap.height) {
            bottomBitmap
        } else {
            scaleToCover(tempTopBitmap, bottomBitmap)
        }

        val width = tempTopBitmap.width
        val height = tempTopBitmap.height + tempBottomBitmap.height
        val combined = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(combined)
        canvas.drawBitmap(tempTopBitmap, 0f, 0f, null)
        canvas.drawBitmap(tempBottomBitmap, 0f, tempTopBitmap.height.toFloat(), null)
        return combined
    }

    /**
     * 水平翻转 Bitmap
     */
    private fun mirrorBitmap(source: Bitmap): Bitmap {
        // Scaling x by -1 flips the image around x = 0, so the translation by the width moves it
        // back into the 0..width range.
        val matrix = Matrix().apply { setScale(-1f, 1f); postTranslate(source.width.toFloat(), 0f) }
        val output = Bitmap.createBitmap(source.width, source.height, source.config!!)
        Canvas(output).drawBitmap(source, matrix, null)
        return output
    }

    /**
     * 处理裁剪 Bitmap
     * @param originBmp 原始 Bitmap
     * @param ratio 目标宽高比
     * @param cropModel 裁剪模式
     * @param locate 人脸定位 -1：无定位，0：左，1：右
     */
    private suspend fun processCropBitmap(originBmp: Bitmap, ratio: Float, cropModel: Int, locate: Int = -1): Bitmap? = withContext(Dispatchers.IO) {
        var needCropBitmap = originBmp
        if (locate >= 0) {
            // The face client lives for a single detection; if it cannot be created, the whole
            // pipeline returns null.
            val faceAIDetect = QEFaceClient.createAIFace(AIFaceCfg()) ?: return@withContext null
            val detectInfo = faceAIDetect.detect(originBmp, false, false)
            faceAIDetect.release()
            // 人脸检测 定位正面人脸
            val faceRect = detectInfo.faceRect
            val faceAngle = detectInfo.faceAngle
            // Angle index 0 is read as pitch and index 2 as yaw, and a missing entry counts as 0.
            val pitch: Float = faceAngle.getOrNull(0) ?: 0f
            val yaw: Float = faceAngle.getOrNull(2) ?: 0f
            // Any non-zero pitch triggers rotateBitmap, which snaps to a multiple of 90. For
            // example, pitch 60 becomes -90, while 20 snaps to 0 and only yields a copy.
            if (abs(pitch) > 0) {
                // 存在上下角度 只做旋转处理
                needCropBitmap = rotateBitmap(originBmp, pitch.toInt())
            }

            // Yaw was measured on the unrotated original. Locate 0 mirrors when yaw is above 30,
            // and locate 1 mirrors when yaw is below -30; other non-negative values still get the
            // rotation but no mirroring.
            when (locate) {
                // 头部 左
                0 -> {
                    if (yaw > 30) {
                        needCropBitmap = mirrorBitmap(needCropBitmap)
                    }
                }

                // 头部 右
                1 -> {
                    if (yaw < -30) {
                        needCropBitmap = mirrorBitmap(needCropBitmap)
                    }
                }
            }
        }
        // Only ratio and cropModel vary per call; the remaining crop arguments are fixed, and the
        // client is released after one crop.
        val clientCrop = QESmartClient.createSmartCrop()
        val bitmap = clientCrop.autoCropWithAspectRatioFromBuffer(
            needCropBitmap,
            ratio,
            false,
            false,
            false,
            cropModel,
            false,
            0f,
            0
        )
        clientCrop.autoCropRelease()
        return@withContext bitmap
    }

    /**
     * 加载 Bitmap
     * @param filePath 文件路径
     * @param ratio 目标宽高比
     * @param cropModel 裁剪模式
     * @param locate 人脸定位 -1：无定位，0：左，1：右
     */
    suspend fun loadBitmapFromFile(filePath: String, ratio: Float, cropModel: Int, locate: Int = -1): Bitmap? {
        // Decoding runs on the caller's dispatcher, and only the crop step switches to IO; a
        // missing or undecodable file yields null.
        val originBmp = BitmapFactory.decodeFile(filePath) ?: return null
        return processCropBitmap(originBmp, ratio, cropModel, locate)
    }

    /**
     * 加载 Bitmap
     * @param fileUrl 文件URL
     * @param ratio 目标宽高比
     * @param cropModel 裁剪模式
     * @param locate 人脸定位 -1：无定位，0：左，1：右
     */
    suspend fun processUrlToBitmap(fileUrl: String, ratio: Float, cropModel: Int, locate: Int = -1): Bitmap? = withContext(Dispatchers.IO) {
        // Throwable is caught, so any load failure returns null, and so does a null Glide result.
        val originBmp = try {
            Glide.with(AppContextHolder.getContext()).asBitmap().load(fileUrl).submit().get()
        } catch (e: Throwable) {
            e.printStackTrace()
            return@withContext null
        } ?: return@withContext null
        return@withContext processCropBitmap(originBmp, ratio, cropModel, locate)
    }

    /**
     * 缩放 Bitmap
     */
    fun scaleBitmap(bitmap: Bitmap, maxDimension: Int = 1024): Bitmap {
        val width = bitmap.width
        val height = bitmap.height

        // An image already within the limit is returned as the same instance.
        if (width <= maxDimension && height <= maxDimension) {
            return bitmap
        }

        // The longer side is scaled to maxDimension and the aspect ratio is kept. For example,
        // 2048x1536 with the default 1024 gives a factor of 0.5 and 1024x768, with sizes truncated
        // by toInt.
        val scaleFactor = if (width > height) {
            maxDimension / width.toFloat()
        } else {
            maxDimension / height.toFloat()
        }

        return Bitmap.createScaledBitmap(bitmap, (width * scaleFactor).toInt(), (height * scaleFactor).toInt(), true)
    }

    /**
     * 缩放 Bitmap
     */
    fun scaleToCover(baseBitmap: Bitmap, targetBitmap: Bitmap): Bitmap {
        val baseWidth = baseBitmap.width
        val baseHeight = baseBitmap.height
        val targetWidth = targetBitmap.width
        val targetHeight = targetBitmap.height

        // The smaller factor fits targetBitmap inside baseBitmap's bounds while keeping its aspect
        // ratio, so one side matches the base. For example, base 800x600 and target 400x400 give
        // 1.5 and 600x600, so the target can grow as well as shrink.
        val scaleFactor = minOf(baseWidth / targetWidth.toFloat(), baseHeight / targetHeight.toFloat())
        val newWidth = (targetWidth * scaleFactor).toInt()
        val newHeight = (targetHeight * scaleFactor).toInt()

        return Bitmap.createScaledBitmap(targetBitmap, newWidth, newHeight, true)
    }

    /**
     * 角度矫正
     */
    private fun rotateBitmap(bitmap: Bitmap, angle: Int): Bitmap {
        // The ranges share endpoints and when takes the first match, so 45 maps to 0, 135 to -90,
        // 180 to -180, -45 to 0 and -135 to 90. Values outside -180..180 map to 0.
        val adjustedAngle = when {
            angle in 0..45 -> 0
            angle in 45..135 -> -90
            angle in 135..180 -> -180
            angle in -45..0 -> 0
            angle in -135..-45 -> 90
            angle in -180..-135 -> 180
            else -> 0
        }

        val matrix = Matrix().apply { postRotate(adjustedAngle.toFloat()) }
        return Bitmap.createBitmap(
            bitmap, 0, 0,
            bitmap.width,
            bitmap.height,
            matrix, true
        )
    }

    /**
     * 保存 Bitmap 到临时文件
     */
    fun saveBitmapToTempFile(bitmap: Bitmap): File? {
        return try {
            // The name prefix is the current time in milliseconds, in the app cache directory. The
            // file is not deleted here, and any failure creating or writing it is printed and
            // returns null.
            val tempFile = File.createTempFile(System.currentTimeMillis().toString(), ".jpg", AppContextHolder.getContext().cacheDir)
            // The nested use blocks close and flush both streams even if compression throws, and
            // the image is written as a JPEG at quality 100.
            FileOutputStream(tempFile).use { out ->
                BufferedOutputStream(out).use { bos ->
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos)
                }
            }
            tempFile
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }
}
