/*
 * Crops an enlarged face region out of an image file and returns it as a new bitmap, or null on
 * any failure. The face rectangle is given on a 0 to 10000 scale. It is widened, shifted up, then
 * scaled to the decoded bitmap's pixel size, and the crop is drawn through a translated canvas.
 * The work runs inside withContext, so callers suspend until the crop is finished.
 */
package com.selterel.garvotia.module.tool.editor.misc.manager

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.RectF
import com.dordeno.vivashow.utils.BitmapUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import xiaoying.engine.base.QFaceDTUtils
import xiaoying.utils.QRect

object GetFaceHelper {


    suspend fun getFace(
        faceInfo: QFaceDTUtils.QFaceInfo,
        imgPath: String
    ): Bitmap? {
        return withContext(Dispatchers.IO) {
            try {

                // 读取图片的宽高信息
                val bitmapRawOp = BitmapFactory.Options().apply {
                    inJustDecodeBounds = true
                }
                BitmapFactory.decodeFile(imgPath, bitmapRawOp)

                val bitmap = BitmapUtils.decodeBitmap(imgPath)
                    ?: throw IllegalStateException("解析图片失败")

                val qRect = faceInfo.faceRect

                // 一张脸的宽高
                val width = qRect.right - qRect.left
                val height = qRect.bottom - qRect.top

                // 将人脸框放大 1.5 倍
                val widthRadio = 1.5f
                val heightRadio = 1.5f

                // These are half-extents of the enlarged box. A face 2000 units wide gives w = 1.5
                // * 2000 / 2 = 1500.
                val w = (widthRadio * width / 2).toInt()
                val h = (heightRadio * height / 2).toInt()

                val centralX = qRect.left + width / 2
                // The centre is placed a third of the way down rather than halfway, so the box
                // reaches further above the face than below it. For a face at left 4000, top 3000,
                // right 6000, bottom 5000, the centre is (5000, 3666) and the clip is (3500, 2166,
                // 6500, 5166).
                val centralY = qRect.top + height / 3

                val clipRect = QRect(
                    centralX - w,
                    centralY - h,
                    centralX + w,
                    centralY + h
                )

                // 人脸坐标以 10000 为满量程，换算为像素坐标
                val rectF = Rect(
                    clipRect.left * bitmap.width / 10000,
                    clipRect.top * bitmap.height / 10000,
                    clipRect.right * bitmap.width / 10000,
                    clipRect.bottom * bitmap.height / 10000
                )

                val rectDFF = RectF(rectF)

                // On a 1000 by 800 bitmap, that clip becomes pixels (350, 173, 650, 413), giving a
                // 300 by 240 result. Integer division truncates each edge.
                val faceBmp = Bitmap.createBitmap(
                    rectDFF.width().toInt(),
                    rectDFF.height().toInt(),
                    Bitmap.Config.ARGB_8888
                )

                Canvas(faceBmp).let {
                    // Shifting by the clip origin places the clip's corner at (0, 0). Parts of the
                    // box that fall outside the image stay transparent.
                    it.translate(-rectDFF.left, -rectDFF.top)
                    it.drawBitmap(bitmap, 0f, 0f, null)
                }

                // The full-size source is recycled after the copy, so only the crop is kept.
                bitmap.recycle()

                return@withContext faceBmp
            } catch (e: Throwable) {

                // Any error is logged and turns into a null result. This includes a failed decode
                // and a zero-size crop, which createBitmap rejects.
                e.printStackTrace()
            }

            return@withContext null
        }
    }

}
