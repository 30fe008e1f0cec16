package com.dordeno.vivashow.wiget

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A text view drawn on a rounded rectangle of one solid colour; both are set in code.
 */
class RoundedTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    private val shape = GradientDrawable()

    init {
        background = shape
    }

    fun setCornerRadius(radius: Int) {
        shape.cornerRadius = radius.toFloat()
    }

    fun setSolidColor(color: Int) {
        shape.setColor(color)
    }
}
