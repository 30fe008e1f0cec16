/*
 * Renders the paging footer for search results. It shows a loading indicator while the next page
 * loads and a no-more marker once pagination ends, and at that point it also notifies an optional
 * listener.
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
import com.dordeno.vivashow.search.databinding.SearchResultListFooterBinding

class LoadMoreAdapter : LoadStateAdapter<RecyclerBindVH<SearchResultListFooterBinding>>() {

    var loadMoreListener: OnLoadMoreListener? = null

    interface OnLoadMoreListener {
        fun onLoadMore()
    }

    /**
     * Besides the default Loading and Error states, a finished list also gets a footer item, so
     * the no-more marker has somewhere to appear.
     */
    override fun displayLoadStateAsItem(loadState: LoadState): Boolean {
        return super.displayLoadStateAsItem(loadState) ||
                (loadState is LoadState.NotLoading && loadState.endOfPaginationReached)
    }

    override fun onBindViewHolder(
        holder: RecyclerBindVH<SearchResultListFooterBinding>,
        loadState: LoadState,
    ) {
        holder.binding.noMoreView.visibility =
            if (loadState is LoadState.NotLoading && loadState.endOfPaginationReached) View.VISIBLE else View.GONE
        // The listener fires on every bind in the end state, so it can be called more than once
        // for the same end.
        if (loadState is LoadState.NotLoading && loadState.endOfPaginationReached) {
            loadMoreListener?.onLoadMore()
        }

        // In the Error state both views are hidden, which leaves an empty footer.
        holder.binding.loadingView.visibility =
            if (loadState is LoadState.Loading) View.VISIBLE else View.GONE
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        loadState: LoadState,
    ): RecyclerBindVH<SearchResultListFooterBinding> {
        return RecyclerBindVH(
            DataBindingUtil.inflate(
                LayoutInflater.from(parent.context),
                R.layout.search_result_list_footer,
                parent,
                false
            )
        )
    }

    /**
     * All states use one view type, so the same holder is rebound as the state changes.
     */
    override fun getStateViewType(loadState: LoadState): Int = 2
}
