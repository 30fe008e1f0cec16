/*
 * Lists search-result templates from an in-memory list that callers replace or extend. Holder
 * events and bind notices are forwarded to one shared TemplateActionListener.
 */
package com.dordeno.vivashow.search.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.glide.GlideUtils
import com.dordeno.vivashow.search.R
import com.lorlavia.mobile.tools.service.template.VidTemplate
import listener.TemplateActionListener

class SearchTemplateAdapter : RecyclerView.Adapter<SearchTemplateViewHolder>() {

    val templates: MutableList<VidTemplate> = mutableListOf()

    var actionListener: TemplateActionListener? = null

    /**
     * Replaces the whole list, then reports the whole data set as changed.
     */
    fun setTemplates(dataList: List<VidTemplate>) {
        templates.clear()
        templates.addAll(dataList)
        notifyDataSetChanged()
    }

    fun appendTemplates(dataList: List<VidTemplate>) {
        // Appended rows start at the old size; e.g. 20 existing plus 10 new gives an insert notice
        // for positions 20 to 29.
        val start = templates.size
        templates.addAll(dataList)
        notifyItemRangeInserted(start, dataList.size)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchTemplateViewHolder {
        val layout = R.layout.search_result_effect_item2
        val view = LayoutInflater.from(parent.context)
            .inflate(layout, parent, false)
        return SearchTemplateViewHolder(view)
    }

    override fun onBindViewHolder(holder: SearchTemplateViewHolder, position: Int) {
        templates.getOrNull(position)?.let {
            holder.bind(it, position)
            // The listener is reassigned on every bind, so a recycled holder uses the current
            // actionListener.
            holder.listener = actionListener
            // This runs every time a row is bound, including rebinds after scrolling back.
            actionListener?.onTemplateShown(it)
        }
    }

    override fun getItemCount(): Int {
        return templates.size
    }

    override fun onViewRecycled(holder: SearchTemplateViewHolder) {
        super.onViewRecycled(holder)
        // Clearing the thumbnail on recycle stops a pending Glide load from filling a reused view.
        // Any exception is only printed.
        try {
            GlideUtils.clear(holder.thumbView)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
