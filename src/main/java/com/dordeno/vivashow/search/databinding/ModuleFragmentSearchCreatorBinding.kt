/*
 * Holds the creator tab's list and no-result view, both looked up once from an inflated
 * module_fragment_search_creator tree.
 */
package com.dordeno.vivashow.search.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.dordeno.vivashow.search.R

/** View binding of module_fragment_search_creator: the creator list and its no-result text. */
class ModuleFragmentSearchCreatorBinding private constructor(private val rootView: FrameLayout) : ViewBinding {
    val recyclerView: RecyclerView = rootView.findViewById(R.id.recycler_view)
    val emptyView: View = rootView.findViewById(R.id.empty_view)

    override fun getRoot(): View = rootView

    companion object {
        /**
         * Inflates against parent so the root gets layout params of the parent's type, then adds
         * it by hand only when attachToParent is true. With a null parent nothing is attached. A
         * root that is not a FrameLayout makes the cast throw.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ModuleFragmentSearchCreatorBinding {
            val root = inflater.inflate(R.layout.module_fragment_search_creator, parent, false)
            if (attachToParent) parent?.addView(root)
            return ModuleFragmentSearchCreatorBinding(root as FrameLayout)
        }
    }
}
