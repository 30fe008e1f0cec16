/*
 * Looks up the search screen's views once, when the binding is built around an inflated
 * activity_search_layout tree, and hands them out as fields. The only way to build it is inflate,
 * which returns an unattached tree for the caller to show through getRoot(). Every field points
 * into that one tree.
 */
package com.dordeno.vivashow.search.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import androidx.viewpager2.widget.ViewPager2
import com.dordeno.vivashow.search.R
import com.dordeno.vivashow.search.trending.TrendingView
import com.google.android.material.tabs.TabLayout

/** View binding of activity_search_layout: the search bar, the history and trending panel, the results pager and the banner slot. */
class ActivitySearchLayoutBinding private constructor(private val rootView: LinearLayout) : ViewBinding {
    /**
     * The same object as getRoot(), but typed as LinearLayout so callers need no cast.
     */
    val rootLayout: LinearLayout = rootView
    val etSearch: EditText = rootView.findViewById(R.id.et_search)
    val btnClear: View = rootView.findViewById(R.id.btn_clear)
    val btnCancel: View = rootView.findViewById(R.id.btn_cancel)
    val layoutHistory: View = rootView.findViewById(R.id.layout_history)
    val rvHistory: RecyclerView = rootView.findViewById(R.id.rv_history)
    val tagsView: TrendingView = rootView.findViewById(R.id.tags_view)
    val hotSearchTitle: TextView = rootView.findViewById(R.id.hot_search_title)
    val rvHotSearch: RecyclerView = rootView.findViewById(R.id.rv_hot_search)
    val layoutSearchResult: View = rootView.findViewById(R.id.layout_search_result)
    val tabLayout: TabLayout = rootView.findViewById(R.id.tab_layout)
    val viewPager: ViewPager2 = rootView.findViewById(R.id.view_pager)
    val layoutBanner: LinearLayout = rootView.findViewById(R.id.layout_banner)

    override fun getRoot(): View = rootView

    companion object {
        /**
         * Inflates with no parent, so the root's layout_ attributes are not resolved against any
         * container. The cast throws ClassCastException if the layout's root is not a
         * LinearLayout.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivitySearchLayoutBinding =
            ActivitySearchLayoutBinding(inflater.inflate(R.layout.activity_search_layout, null, false) as LinearLayout)
    }
}
