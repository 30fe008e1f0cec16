package com.dordeno.mobile.component.crop.view.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * A horizontal dial: dragging across it turns an angle between -45 and 45 degrees (one degree per
 * tenth of its width), which the listener hears as it changes, with the drag's start and end.
 */
class RotateView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : View(context, attrs) {

    interface ScaleChangeByScrollListener {
        fun onScaleChanged(changeScale: Float)
        fun onScrollEnd()
        fun onScrollStart()
    }

    var listener: ScaleChangeByScrollListener? = null
    var angle = 0f
        private set
    private var lastX = 0f
    private var rawAngle = 0f

    fun reset() {
        angle = 0f
        rawAngle = 0f
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastX = event.x
                listener?.onScrollStart()
            }
            MotionEvent.ACTION_MOVE -> {
                val step = if (width > 0) width / 10f else 10f
                val next = (rawAngle + (event.x - lastX) / step).coerceIn(-45f, 45f)
                lastX = event.x
                rawAngle = next
                val rounded = Math.round(next * 10) / 10f
                if (rounded != angle) {
                    angle = rounded
                    listener?.onScaleChanged(angle)
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> listener?.onScrollEnd()
        }
        return true
    }
}
