/*
 * Adds a load-state item to a paged search list that shows an end tip only once pagination has
 * finished. While loading or after an error, the item is present but its tip stays hidden.
 */
package com.dordeno.vivashow.search.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.paging.LoadState
import androidx.paging.LoadStateAdapter
import com.dordeno.vivashow.base.RecyclerBindVH
import com.dordeno.vivashow.search.R
import com.dordeno.vivashow.search.databinding.SearchResultListHeadviewBinding

class SearchLoadHeadAdapter : LoadStateAdapter<RecyclerBindVH<SearchResultListHeadviewBinding>>() {

    /**
     * Keeps an item for Loading and Error as usual, and also for the finished state, where the tip
     * becomes visible.
     */
    override fun displayLoadStateAsItem(loadState: LoadState): Boolean {
        return super.displayLoadStateAsItem(loadState) ||
                (loadState is LoadState.NotLoading && loadState.endOfPaginationReached)
    }

    override fun onBindViewHolder(
        holder: RecyclerBindVH<SearchResultListHeadviewBinding>,
        loadState: LoadState,
    ) {
        // The tip is visible only for NotLoading with endOfPaginationReached; every other state
        // hides it.
        holder.binding.endTipView.visibility =
            if (loadState !is LoadState.NotLoading || !loadState.endOfPaginationReached) View.GONE else View.VISIBLE
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        loadState: LoadState,
    ): RecyclerBindVH<SearchResultListHeadviewBinding> {
        return RecyclerBindVH(
            DataBindingUtil.inflate(
                LayoutInflater.from(parent.context),
                R.layout.search_result_list_headview,
                parent,
                false
            )
        )
    }

    /**
     * One view type serves every state, so the same holder is rebound as the state changes.
     */
    override fun getStateViewType(loadState: LoadState): Int = 0
}
