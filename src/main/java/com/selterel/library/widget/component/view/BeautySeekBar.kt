package com.selterel.library.widget.component.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.SeekBar

/**
 * A seek bar from 0 to 100 whose progress and listener speak Long.
 */
class BeautySeekBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    interface OnSeekBarChangeListener {
        fun onStartTrackingTouch(seekBar: BeautySeekBar?, currentProgress: Long)
        fun onProgressChanged(seekBar: BeautySeekBar?, progress: Long, fromUser: Boolean)
        fun onStopTrackingTouch(seekBar: BeautySeekBar?, currentProgress: Long)
    }

    private val seekBar = SeekBar(context)
    private var listener: OnSeekBarChangeListener? = null

    var progress: Long
        get() = seekBar.progress.toLong()
        set(value) {
            seekBar.progress = value.toInt()
        }

    init {
        seekBar.max = 100
        addView(seekBar, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(bar: SeekBar, value: Int, fromUser: Boolean) {
                listener?.onProgressChanged(this@BeautySeekBar, value.toLong(), fromUser)
            }

            override fun onStartTrackingTouch(bar: SeekBar) {
                listener?.onStartTrackingTouch(this@BeautySeekBar, progress)
            }

            override fun onStopTrackingTouch(bar: SeekBar) {
                listener?.onStopTrackingTouch(this@BeautySeekBar, progress)
            }
        })
    }

    fun setOnSeekBarChangeListener(listener: OnSeekBarChangeListener?) {
        this.listener = listener
    }
}
