/*
 * Turns touch gestures on the preview into move, scale and rotate deltas for a listener, and draws
 * the picked clip's outline under the transform the caller feeds back. onTouchEvent keeps the last
 * pointer position, span and angle between events, so each move reports only the change since the
 * previous event: one pointer gives onMove, two or more give onScale and onRotate. The view
 * applies nothing itself. setOriginRect and updateTransform only store values and invalidate, and
 * onDraw maps the rect from its 0..10000 space to pixels, then shifts, rotates and scales it about
 * its centre.
 */
package com.selterel.garvotia.module.tool.editor.misc.widget.scale

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import com.selterel.mobile.engineapi.api.subtitle.`object`.FakeObject

/**
 * The frame over the preview in which the picked clip is moved, scaled and rotated with the
 * fingers: one finger moves, two fingers scale and rotate. The gestures go to the listener;
 * the frame drawn is the clip's rect (in a 0..10000 space of this view) under the transform the
 * caller sets back with updateTransform.
 */
class ScaleAndRotateLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    interface ScaleRotateListener {
        fun onScale(dScale: Float, bFinish: Boolean)
        fun onRotate(dAngle: Float, bFinish: Boolean)
        fun onMove(dx: Float, dy: Float, bFinish: Boolean)
        fun onDown(fx: Float, fy: Float)
        fun onFakeObjectSelected(selected: FakeObject?)
    }

    /**
     * Without a listener, touches fall back to FrameLayout's own handling and no gesture is
     * reported.
     */
    private var listener: ScaleRotateListener? = null
    private var originRect: Rect? = null
    private var scale = 1f
    private var shiftX = 0f
    private var shiftY = 0f
    private var rotate = 0
    /**
     * Position of the single pointer at the previous event, so onMove gets relative deltas rather
     * than absolute coordinates.
     */
    private var lastX = 0f
    private var lastY = 0f
    /**
     * Distance and angle in degrees between pointers 0 and 1 at the previous event; both are
     * seeded when the second finger lands, so the first two-finger move starts from zero change.
     */
    private var lastSpan = 0f
    private var lastAngle = 0f
    private val paint = Paint().apply {
        style = Paint.Style.STROKE
        color = Color.WHITE
        strokeWidth = 3f
    }

    init {
        // A FrameLayout skips onDraw by default, and without this call the frame would never be
        // drawn.
        setWillNotDraw(false)
    }

    fun setListener(listener: ScaleRotateListener?) {
        this.listener = listener
    }

    /** The clip's rect, each side in 0..10000 of this view's width or height. */
    fun setOriginRect(rect: Rect) {
        originRect = rect
        invalidate()
    }

    /** shiftX and shiftY are fractions of this view's size; rotate is in degrees. */
    fun updateTransform(scale: Float, shiftX: Float, shiftY: Float, rotate: Int) {
        this.scale = scale
        this.shiftX = shiftX
        this.shiftY = shiftY
        this.rotate = rotate
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val r = originRect ?: return
        // Sides go from the 0..10000 space to pixels; for example, left 2500 on a 1080 px wide
        // view becomes 270 px.
        val left = r.left * width / 10000f
        val top = r.top * height / 10000f
        val right = r.right * width / 10000f
        val bottom = r.bottom * height / 10000f
        canvas.save()
        // The translation is applied first, so the rotation and scale below still pivot on the
        // rect's own centre and the finished frame is shifted by shiftX times the width; for
        // example, 0.1 on 1080 px moves it 108 px.
        canvas.translate(shiftX * width, shiftY * height)
        canvas.rotate(rotate.toFloat(), (left + right) / 2, (top + bottom) / 2)
        // Scaling about the centre keeps the frame centred; for example, scale 2 turns a 200 px
        // wide rect into 400 px around the same middle.
        canvas.scale(scale, scale, (left + right) / 2, (top + bottom) / 2)
        canvas.drawRect(left, top, right, bottom, paint)
        canvas.restore()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Every event is claimed once a listener is set, so the whole gesture stream keeps coming
        // here.
        val l = listener ?: return super.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastX = event.x
                lastY = event.y
                l.onDown(event.x, event.y)
            }
            // Only the arrival of the second finger seeds span and angle; a third finger leaves
            // them unchanged.
            MotionEvent.ACTION_POINTER_DOWN -> if (event.pointerCount == 2) {
                lastSpan = span(event)
                lastAngle = angle(event)
            }
            MotionEvent.ACTION_MOVE -> if (event.pointerCount >= 2) {
                val span = span(event)
                val angle = angle(event)
                // Scale goes out as a ratio to the previous span; for example, 300 px after 200 px
                // sends 1.5. A zero span on either side skips the step, so the ratio is never zero
                // or infinite.
                if (lastSpan > 0f && span > 0f) l.onScale(span / lastSpan, false)
                // Rotation is the change in degrees since the last move; for example, 30 and then
                // 45 sends 15.
                l.onRotate(angle - lastAngle, false)
                lastSpan = span
                lastAngle = angle
            } else {
                // A one-finger move sends the pixel change since the last event; for example, x
                // going from 100 to 112 sends dx 12.
                l.onMove(event.x - lastX, event.y - lastY, false)
                lastX = event.x
                lastY = event.y
            }
            // When one of two fingers lifts, the two-finger gesture ends with neutral values
            // (ratio 1, angle 0). The remaining finger becomes the move origin, so the next
            // one-finger move does not jump by the distance between the fingers.
            MotionEvent.ACTION_POINTER_UP -> if (event.pointerCount == 2) {
                l.onScale(1f, true)
                l.onRotate(0f, true)
                // actionIndex is the lifted pointer; with two pointers, the kept one is the other
                // index.
                val keep = if (event.actionIndex == 0) 1 else 0
                lastX = event.getX(keep)
                lastY = event.getY(keep)
            }
            // Every gesture, one finger or two, ends with a finished zero move.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> l.onMove(0f, 0f, true)
        }
        return true
    }

    /**
     * Distance between pointers 0 and 1; pointers 3 px apart across and 4 px down give 5.
     */
    private fun span(e: MotionEvent): Float =
        Math.hypot((e.getX(0) - e.getX(1)).toDouble(), (e.getY(0) - e.getY(1)).toDouble()).toFloat()

    /**
     * Angle of the line from pointer 0 to pointer 1, in degrees from -180 to 180; pointer 1
     * straight below pointer 0 gives 90, since screen y grows downward.
     */
    private fun angle(e: MotionEvent): Float =
        Math.toDegrees(Math.atan2((e.getY(1) - e.getY(0)).toDouble(), (e.getX(1) - e.getX(0)).toDouble())).toFloat()
}
