/*
 * Wraps one RotateView that fills the widget and passes reset and the drag listener straight to
 * it. getRotateView still hands the dial out and never returns null, despite its nullable type.
 */
package com.dordeno.mobile.component.crop.view.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * Holds the rotate dial of the crop screen.
 */
class RotateWidget @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val rotateView = RotateView(context)

    init {
        addView(rotateView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun getRotateView(): RotateView? = rotateView

    fun reset() {
        rotateView.reset()
    }

    fun setScaleChangeByScrollListener(listener: RotateView.ScaleChangeByScrollListener?) {
        rotateView.listener = listener
    }
}
