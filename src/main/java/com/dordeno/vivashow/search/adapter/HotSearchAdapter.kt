/*
 * Supplies hot-search templates to a RecyclerView, with HotSearchItemViewHolder doing the binding
 * and receiving the current click callback each time a row is bound.
 */
package com.dordeno.vivashow.search.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dordeno.vivashow.search.R
import com.lorlavia.mobile.tools.service.template.VidTemplate

class HotSearchAdapter : RecyclerView.Adapter<HotSearchItemViewHolder>() {

    val templates = ArrayList<VidTemplate>()

    var itemClickListener: ((VidTemplate) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HotSearchItemViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.search_hot_search_rv_item, parent, false)
        return HotSearchItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: HotSearchItemViewHolder, position: Int) {
        // getOrNull skips binding when the position falls outside the list, instead of throwing.
        templates.getOrNull(position)?.let {
            holder.bind(it, itemClickListener)
        }
    }

    override fun getItemCount(): Int {
        return templates.size
    }

    fun setOnItemClickListener(clickCallback: (VidTemplate) -> Unit) {
        itemClickListener = clickCallback
    }

    /**
     * Only appends and sends no change notification, so the caller must notify the adapter before
     * new items appear.
     */
    fun addTemplates(addList: List<VidTemplate>) {
        templates.addAll(addList)
    }

}
