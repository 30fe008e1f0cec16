package com.dordeno.vivashow.wiget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A row of five stars for the rating popup. A tap lights the stars up to the one tapped and
 * reports its position (1..5) to [starChangeListener]; [playStarAnimation] lights them one after
 * another and back, as an invitation to tap.
 */
class StarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    fun interface StarChangeListener {
        fun onStarChanged(view: View, position: Int)
    }

    var starChangeListener: StarChangeListener? = null

    private val stars = ArrayList<TextView>()
    private var chosen = 0

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        for (i in 1..STAR_COUNT) {
            val star = TextView(context).apply {
                text = "★"
                textSize = 30f
                setPadding(8, 0, 8, 0)
                setOnClickListener { v ->
                    chosen = i
                    light(i)
                    starChangeListener?.onStarChanged(v, i)
                }
            }
            stars.add(star)
            addView(star)
        }
        light(0)
    }

    private fun light(count: Int) {
        stars.forEachIndexed { index, star ->
            star.setTextColor(if (index < count) Color.parseColor("#FEC426") else Color.parseColor("#5C5B6E"))
        }
    }

    fun playStarAnimation() {
        for (i in 1..STAR_COUNT) {
            postDelayed({ light(i) }, i * 100L)
        }
        postDelayed({ light(chosen) }, (STAR_COUNT + 2) * 100L)
    }

    companion object {
        private const val STAR_COUNT = 5
    }
}
