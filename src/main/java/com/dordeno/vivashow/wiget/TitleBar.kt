package com.dordeno.vivashow.wiget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView

/** A page's title bar: a back icon at its start, whose taps go to the listener given. */
class TitleBar(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private val leftIcon = ImageView(context).apply {
        setImageResource(android.R.drawable.ic_menu_revert)
        val pad = (12 * resources.displayMetrics.density).toInt()
        setPadding(pad, pad, pad, pad)
    }

    init {
        addView(leftIcon, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.START or Gravity.CENTER_VERTICAL))
    }

    fun setLeftIconClickListener(listener: () -> Unit) {
        leftIcon.setOnClickListener { listener() }
    }
}
