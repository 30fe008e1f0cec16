/*
 * Looks up the template tab's views once from an inflated search_template_recyclerview tree: the
 * collapsing app bar with the no-result and feedback views, the recommend title, the load-more
 * grid and its loading view.
 */
package com.dordeno.vivashow.search.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.viewbinding.ViewBinding
import com.dordeno.vivashow.search.R
import com.dordeno.vivashow.wiget.LoadMoreRecyclerView
import com.google.android.material.appbar.AppBarLayout

/** View binding of search_template_recyclerview: the no-result header with its feedback link, and the template grid. */
class SearchTemplateRecyclerviewBinding private constructor(private val rootView: CoordinatorLayout) : ViewBinding {
    val appBarLayout: AppBarLayout = rootView.findViewById(R.id.app_bar_layout)
    val emptyLayout: View = rootView.findViewById(R.id.empty_layout)
    val feedbackView: View = rootView.findViewById(R.id.feedback_view)
    val recommendTitle: View = rootView.findViewById(R.id.recommend_title)
    val recyclerView: LoadMoreRecyclerView = rootView.findViewById(R.id.recycler_view)
    val loadingView: View = rootView.findViewById(R.id.loading_view)

    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): SearchTemplateRecyclerviewBinding {
            // Inflates against parent so the root gets parent-typed layout params, but attaches it
            // only when attachToParent is true and parent is non-null. The cast requires a
            // CoordinatorLayout root.
            val root = inflater.inflate(R.layout.search_template_recyclerview, parent, false)
            if (attachToParent) parent?.addView(root)
            return SearchTemplateRecyclerviewBinding(root as CoordinatorLayout)
        }
    }
}
