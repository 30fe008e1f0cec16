package com.selterel.library.widget.component.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

/**
 * The title row of an editor panel: holds the view a panel sets as its title (a tab strip, say).
 */
class PanelTitleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Replaces whatever title view was set before.
     */
    fun setTitleView(view: View) {
        removeAllViews()
        addView(view)
    }
}
