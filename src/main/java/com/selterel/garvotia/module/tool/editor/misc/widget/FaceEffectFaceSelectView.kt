/*
 * Overlay view that draws numbered outline boxes over detected faces. addFaceRects scales the
 * engine's normalized face coordinates to the view's current size, pads them, clamps them to the
 * bounds and appends them to faceRects. onDraw then outlines each rect that passes isValidFaceRect
 * and marks it with a small white badge holding its number. The scaling reads width and height, so
 * rects should be added after layout.
 */
package com.selterel.garvotia.module.tool.editor.misc.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View

import xiaoying.engine.base.QFaceDTUtils

import app.util.DensityUtils

class FaceEffectFaceSelectView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : View(context, attrs, defStyleAttr) {
    /**
     * Rects in view pixel coordinates; each addFaceRects call appends to the rects already held.
     */
    private val faceRects = ArrayList<RectF>()
    private val rectPaint by lazy {
        val paint = Paint()
        paint.color = Color.WHITE
        paint.strokeWidth = DensityUtils.dpToPx(2F).toFloat()
        paint.style = Paint.Style.STROKE
        paint.isAntiAlias = true
        paint
    }
    private val indexBgPaint by lazy {
        val paint = Paint()
        paint.color = Color.WHITE
        paint.strokeWidth = DensityUtils.dpToPx(2F).toFloat()
        paint.style = Paint.Style.FILL
        paint.isAntiAlias = true
        paint
    }
    private val indexTextPaint by lazy {
        val paint = Paint()
        paint.color = Color.BLACK
        paint.textSize = DensityUtils.dpToPx(10F).toFloat()
        paint.typeface = Typeface.DEFAULT_BOLD
        paint.textAlign = Paint.Align.CENTER
        paint.isAntiAlias = true
        paint
    }
    /**
     * These sizes are converted from dp once, on first access during drawing.
     */
    private val rectRadius by lazy {
        DensityUtils.dpToPx(4F).toFloat()
    }
    private val indexBgRadius by lazy {
        DensityUtils.dpToPx(2F).toFloat()
    }
    private val indexBgWH by lazy {
        DensityUtils.dpToPx(12F).toFloat()
    }
    private val indexTextWOffset by lazy {
        DensityUtils.dpToPx(6F).toFloat()
    }
    private val indexTextHOffset by lazy {
        DensityUtils.dpToPx(10F).toFloat()
    }

    // Face rects are given in coordinates normalized to 0..10000
    fun addFaceRects(faceResult: QFaceDTUtils.QFaceDTResult) {
        // Only the first faceCount non-null rects are kept. With width 1000, left 2300 maps to
        // 2300 * 0.1 / 1.15 = 200 and right 5000 maps to 5000 * 0.1 * 1.05 = 525, so the box grows
        // outward before clamping.
        val result = faceResult.faceinfo?.map { it.faceRect }
                ?.filterNotNull()
                ?.subList(0, faceResult.faceCount)
                ?.map {
                    var left = it.left * (width / 10000F) / 1.15F
                    if (left < 0) {
                        left = 0F
                    }
                    var top = it.top * (height / 10000F) / 1.2F
                    if (top < 0) {
                        top = 0F
                    }
                    var right = it.right * (width / 10000F) * 1.05F
                    if (right > width) {
                        right = width.toFloat()
                    }
                    var bottom = it.bottom * (height / 10000F) * 1.05F
                    if (bottom > height) {
                        bottom = height.toFloat()
                    }
                    RectF(left, top, right, bottom)
                }
        // A null faceinfo leaves result null, and nothing is appended.
        if (!result.isNullOrEmpty()) {
            faceRects.addAll(result)
        }
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (faceRects.isNotEmpty()) {
            // Filtering comes first, so badge numbers count only valid rects and run in sequence
            // from 1.
            faceRects.filter {
                isValidFaceRect(it)
            }.forEachIndexed { index, faceItemPoint ->
                canvas.drawRoundRect(faceItemPoint, rectRadius, rectRadius, rectPaint)

                canvas.drawRoundRect(
                        faceItemPoint.left,
                        faceItemPoint.top,
                        faceItemPoint.left + indexBgWH,
                        faceItemPoint.top + indexBgWH,
                        indexBgRadius, indexBgRadius, indexBgPaint)

                // The text is centred on left + 6dp, the middle of the 12dp badge, with its
                // baseline 10dp below the top.
                canvas.drawText((index + 1).toString(),
                        faceItemPoint.left + indexTextWOffset,
                        faceItemPoint.top + indexTextHOffset,
                        indexTextPaint
                )
            }
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
    }

    /**
     * Both sides must be wider than 50 raw pixels, not dp. A view of zero size when rects are
     * added produces zero-size rects, which fail this check.
     */
    fun isValidFaceRect(faceItemPoint: RectF): Boolean {
        return (faceItemPoint.right - faceItemPoint.left > 50) && (faceItemPoint.bottom - faceItemPoint.top > 50)
    }
}
