/*
 * Builds a row of text tabs inside a horizontal scroller from a ViewPager's adapter. A page-change
 * listener keeps the tab colours in step with the pager. The row is built in setViewPager and is
 * not rebuilt when the adapter's count later changes.
 */
package com.dordeno.vivashow.wiget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager

/**
 * One tab per page of the pager it is given, titled with the adapter's page titles; tapping a tab
 * shows its page and the current page's tab is drawn white, the others grey.
 */
class PagerSlidingTabStrip @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : HorizontalScrollView(context, attrs) {

    private val tabsContainer = LinearLayout(context)

    init {
        isHorizontalScrollBarEnabled = false
        tabsContainer.orientation = LinearLayout.HORIZONTAL
        addView(tabsContainer)
    }

    fun setViewPager(pager: ViewPager) {
        // Old tabs are cleared first, so a pager without an adapter leaves the strip empty.
        tabsContainer.removeAllViews()
        val adapter = pager.adapter ?: return
        // This is 12 dp in pixels; at density 3.0 it gives 36 px of side padding per tab.
        val padding = (12 * resources.displayMetrics.density).toInt()
        for (i in 0 until adapter.count) {
            val tab = TextView(context)
            tab.text = adapter.getPageTitle(i)
            tab.gravity = Gravity.CENTER
            tab.setPadding(padding, 0, padding, 0)
            // Each listener captures its own i, so tapping the third tab selects page 2.
            tab.setOnClickListener { pager.currentItem = i }
            tabsContainer.addView(tab, LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
        }
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                updateTabs(position)
            }
        })
        // Colours the starting selection, since onPageSelected reports only later changes.
        updateTabs(pager.currentItem)
    }

    private fun updateTabs(selected: Int) {
        // Each child is cast to TextView, which holds because setViewPager adds only TextViews.
        for (i in 0 until tabsContainer.childCount) {
            (tabsContainer.getChildAt(i) as TextView).setTextColor(if (i == selected) Color.WHITE else Color.GRAY)
        }
    }
}
