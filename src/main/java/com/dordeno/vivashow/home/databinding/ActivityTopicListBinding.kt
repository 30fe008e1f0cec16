/*
 * Inflates activity_topic_list without a parent, casts its root to CoordinatorLayout and finds
 * each view once, when built. A root of another type fails the cast. A missing id fails the
 * non-null check Kotlin puts on each property.
 */
package com.dordeno.vivashow.home.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.viewbinding.ViewBinding
import com.dordeno.vivashow.home.R
import com.dordeno.vivashow.wiget.LoadMoreRecyclerView

/** View binding of activity_topic_list: the topic's header, its template list and the banner slot. */
class ActivityTopicListBinding private constructor(private val rootView: CoordinatorLayout) : ViewBinding {
    /**
     * The same object as the root view, exposed under a layout-style name.
     */
    val rootLayout: CoordinatorLayout = rootView
    val ivBack: ImageView = rootView.findViewById(R.id.iv_back)
    val ivTopicIcon: ImageView = rootView.findViewById(R.id.iv_topic_icon)
    val tvTitle: TextView = rootView.findViewById(R.id.tv_title)
    val tvIntro: TextView = rootView.findViewById(R.id.tv_intro)
    val listContainer: FrameLayout = rootView.findViewById(R.id.list_container)
    /**
     * Typed as the app's LoadMoreRecyclerView, so the layout must declare that class for this id
     * or the assignment fails.
     */
    val rvList: LoadMoreRecyclerView = rootView.findViewById(R.id.rv_list)
    /**
     * Held as a plain View, so only View members such as visibility reach it through the binding.
     */
    val loadingLayout: View = rootView.findViewById(R.id.loading_layout)
    val adContainer: FrameLayout = rootView.findViewById(R.id.ad_container)

    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityTopicListBinding =
            ActivityTopicListBinding(inflater.inflate(R.layout.activity_topic_list, null, false) as CoordinatorLayout)
    }
}
