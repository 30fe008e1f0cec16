/*
 * Paints the crop guide in onDraw, treating the whole view as the crop rectangle. With
 * circleDimmedLayer set, it dims everything outside the inscribed oval, then strokes the grid and
 * the frame with one shared Paint. The setters call invalidate so that a change is redrawn.
 */
package com.dordeno.mobile.component.crop.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * Draws the crop rectangle over the image: the dimmed surround (or circle), the frame and the grid.
 */
class OverlayView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : View(context, attrs) {

    var freestyleCropMode = 0
    /**
     * Colours are ARGB ints, so an alpha of 0x8C is about 55% opaque black.
     */
    var dimmedColor = 0x8C000000.toInt()
    var isShowCropFrame = true
    var cropFrameColor = 0xFFFFFFFF.toInt()
    var cropFrameStrokeWidth = 2
    var isShowCropGrid = true
    var cropGridColor = 0x80FFFFFF.toInt()
    var cropGridStrokeWidth = 1
    private var circleDimmedLayer = false
    private var gridRows = 2
    private var gridColumns = 2
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    fun setCircleDimmedLayer(circle: Boolean) {
        circleDimmedLayer = circle
        invalidate()
    }

    fun setCropGridRowCount(rows: Int) {
        gridRows = rows
        invalidate()
    }

    fun setCropGridColumnCount(columns: Int) {
        gridColumns = columns
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val rect = RectF(0f, 0f, width.toFloat(), height.toFloat())
        if (circleDimmedLayer) {
            canvas.save()
            // clipOutPath removes the oval from the drawable area, so drawColor dims only the
            // corners. save and restore keep that clip away from the grid and the frame.
            canvas.clipOutPath(Path().apply { addOval(rect, Path.Direction.CW) })
            canvas.drawColor(dimmedColor)
            canvas.restore()
        }
        paint.style = Paint.Style.STROKE
        if (isShowCropGrid) {
            paint.color = cropGridColor
            paint.strokeWidth = cropGridStrokeWidth.toFloat()
            // N rows split the height into N+1 equal bands. With 2 rows on a 300-pixel view, the
            // lines fall at 100 and 200, and a count of 0 or less draws none.
            for (i in 1..gridRows) canvas.drawLine(0f, height * i / (gridRows + 1f), width.toFloat(), height * i / (gridRows + 1f), paint)
            for (i in 1..gridColumns) canvas.drawLine(width * i / (gridColumns + 1f), 0f, width * i / (gridColumns + 1f), height.toFloat(), paint)
        }
        if (isShowCropFrame) {
            paint.color = cropFrameColor
            paint.strokeWidth = cropFrameStrokeWidth.toFloat()
            canvas.drawRect(rect, paint)
        }
    }
}
