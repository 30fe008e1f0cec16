/*
 * A MotionLayout that, once attached inside an AppBarLayout, listens to the bar's scroll offset
 * and uses it to drive its own transition progress.
 */
package com.dordeno.vivashow.home.view

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.motion.widget.MotionLayout
import com.google.android.material.appbar.AppBarLayout

class CollapsibleToolbar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : MotionLayout(context, attrs, defStyleAttr), AppBarLayout.OnOffsetChangedListener {

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        (parent as? AppBarLayout)?.addOnOffsetChangedListener(this)
    }

    override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
        // verticalOffset runs from 0 down to minus totalScrollRange, so progress goes from 0 to 1;
        // for example, an offset of -150 with a range of 300 gives 0.5.
        progress = -verticalOffset / appBarLayout!!.totalScrollRange.toFloat()
    }
}
