package com.dordeno.mobile.component.crop.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import java.io.FileNotFoundException

/**
 * An image view that shows a picture loaded from a file uri under a rotation and scale, and tells
 * its listener when the picture loaded and when it is turned or scaled.
 */
open class TransformImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : AppCompatImageView(context, attrs) {

    interface TransformImageListener {
        fun onLoadComplete()
        fun onLoadFailure(e: Exception)
        fun onScale(currentScale: Float)
        fun onRotate(currentAngle: Float)
    }

    private var listener: TransformImageListener? = null
    protected var source: Bitmap? = null
    protected var outputUri: Uri? = null

    /** Largest side the picture is decoded at; 0 or less keeps the view's own limit (4096). */
    var maxBitmapSize = 0

    var currentAngle = 0f
        private set
    var currentScale = 1f
        protected set

    init {
        scaleType = ScaleType.MATRIX
    }

    fun setTransformImageListener(listener: TransformImageListener?) {
        this.listener = listener
    }

    /** Decodes the picture at inputUri (a file uri); the crop is written to outputUri. */
    open fun setImageUri(inputUri: Uri, outputUri: Uri?) {
        this.outputUri = outputUri
        val path = inputUri.path
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, bounds)
        if (path == null || bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            listener?.onLoadFailure(FileNotFoundException("cannot decode $inputUri"))
            return
        }
        val limit = if (maxBitmapSize > 0) maxBitmapSize else 4096
        var sample = 1
        while (bounds.outWidth / sample > limit || bounds.outHeight / sample > limit) sample *= 2
        val bitmap = BitmapFactory.decodeFile(path, BitmapFactory.Options().apply { inSampleSize = sample })
        if (bitmap == null) {
            listener?.onLoadFailure(FileNotFoundException("cannot decode $inputUri"))
            return
        }
        source = bitmap
        currentAngle = 0f
        currentScale = 1f
        setImageBitmap(bitmap)
        updateMatrix()
        listener?.onLoadComplete()
    }

    open fun postRotate(deltaAngle: Float) {
        if (deltaAngle == 0f) return
        currentAngle = ((currentAngle + deltaAngle) % 360f + 360f) % 360f
        updateMatrix()
        listener?.onRotate(currentAngle)
    }

    protected fun postScale(scale: Float) {
        currentScale = scale
        updateMatrix()
        listener?.onScale(currentScale)
    }

    /** Centres the picture in the view, fitted, turned by currentAngle and scaled by currentScale. */
    protected fun updateMatrix() {
        val bitmap = source ?: return
        val m = Matrix()
        m.postTranslate(-bitmap.width / 2f, -bitmap.height / 2f)
        m.postRotate(currentAngle)
        if (width > 0 && height > 0) {
            val fit = minOf(width.toFloat() / bitmap.width, height.toFloat() / bitmap.height)
            m.postScale(fit * currentScale, fit * currentScale)
        }
        m.postTranslate(width / 2f, height / 2f)
        imageMatrix = m
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateMatrix()
    }
}
