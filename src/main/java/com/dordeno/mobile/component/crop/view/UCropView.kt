package com.dordeno.mobile.component.crop.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

/**
 * The crop area: the crop image under its overlay. A touch that ends on it reports a change of the
 * crop rectangle.
 */
class UCropView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    val cropImageView = GestureCropImageView(context)
    val overlayView = OverlayView(context)
    private var cropRectChangedListener: (() -> Unit)? = null

    init {
        addView(cropImageView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(overlayView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setCropRectChangedListener(listener: () -> Unit) {
        cropRectChangedListener = listener
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.actionMasked == MotionEvent.ACTION_UP) cropRectChangedListener?.invoke()
        return true
    }
}
