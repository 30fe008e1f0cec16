/*
 * Pages search-result creators into a list. Items are diffed by creatorId, and the click callback
 * is passed into each holder when the holder is created.
 */
package com.dordeno.vivashow.search.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import com.dordeno.vivashow.search.R
import com.selterel.garvotia.template.net.SearchTemplateCreator

class SearchCreatorAdapter : PagingDataAdapter<SearchTemplateCreator, SearchCreatorViewHolder>(
    CREATOR_DIFF) {

    companion object {
        val CREATOR_DIFF = object : DiffUtil.ItemCallback<SearchTemplateCreator>() {
            override fun areItemsTheSame(
                oldItem: SearchTemplateCreator,
                newItem: SearchTemplateCreator,
            ): Boolean {
                return oldItem.creatorId == newItem.creatorId
            }

            override fun areContentsTheSame(
                oldItem: SearchTemplateCreator,
                newItem: SearchTemplateCreator,
            ): Boolean {
                // Contents count as equal only when the name and avatar match, so a changed name
                // or avatar rebinds the item.
                return oldItem.creatorName == newItem.creatorName &&
                    oldItem.creatorAvatarUrl == newItem.creatorAvatarUrl
            }
        }
    }

    var itemClickListener: ((SearchTemplateCreator) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchCreatorViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.module_search_rv_item_search_creator, parent, false)
        // The callback is captured at creation, so assigning itemClickListener later affects only
        // holders created afterwards.
        return SearchCreatorViewHolder(view, itemClickListener)
    }

    override fun onBindViewHolder(holder: SearchCreatorViewHolder, position: Int) {
        // Out-of-range positions return early before getItem is called.
        if (position !in 0 until itemCount) {
            return
        }
        // Paging can return null for placeholders, and those rows are left unbound.
        getItem(position)?.let {
            holder.bind(it, position)
        }
    }

}
