/*
 * Shows one row per keyword and then one clear row, which exists only while the list is not empty:
 * 3 keywords give 4 rows, 0 keywords give none. Deletes and clear-all change the list in place and
 * then tell the listener. The list is the same object the caller passed to the constructor or
 * setData, so the caller sees these changes.
 */
package com.dordeno.vivashow.search.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dordeno.vivashow.search.R

/**
 * The search page's recent keywords, newest first, each with a delete button, and below them a
 * row that clears them all. A tap on a keyword searches it again.
 */
class SearchHistoryAdapter(private var histories: MutableList<String>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface OnHistoryListener {
        fun onItemClick(searchStr: String, position: Int)
        fun onClearAll()
        fun onItemDelete(text: String)
    }

    private var listener: OnHistoryListener? = null

    fun setOnHistoryListener(listener: OnHistoryListener) {
        this.listener = listener
    }

    fun setData(list: MutableList<String>) {
        histories = list
        notifyDataSetChanged()
    }

    /**
     * Any position past the last keyword is the clear row. With 3 keywords, that is position 3.
     */
    override fun getItemViewType(position: Int): Int =
        if (position < histories.size) TYPE_ITEM else TYPE_CLEAR

    override fun getItemCount(): Int = if (histories.isEmpty()) 0 else histories.size + 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layout = if (viewType == TYPE_ITEM) R.layout.search_history_item else R.layout.search_history_clear_item
        val view = LayoutInflater.from(parent.context).inflate(layout, parent, false)
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == TYPE_CLEAR) {
            holder.itemView.setOnClickListener {
                // Clearing empties the list, so getItemCount drops to 0 and the clear row
                // disappears too. The listener is told only after the list is empty.
                histories.clear()
                notifyDataSetChanged()
                listener?.onClearAll()
            }
            return
        }
        // The text is read at bind time, so the click and delete handlers act on this keyword even
        // if rows shift later.
        val text = histories[position]
        holder.itemView.findViewById<TextView>(R.id.tv_history).text = text
        holder.itemView.setOnClickListener {
            // The position is read at click time. A row in the middle of removal reports
            // NO_POSITION, and its click is dropped.
            val pos = holder.bindingAdapterPosition
            if (pos != RecyclerView.NO_POSITION) listener?.onItemClick(text, pos)
        }
        holder.itemView.findViewById<View>(R.id.iv_delete).setOnClickListener {
            // remove(text) deletes the first equal string, so with a duplicate keyword the earlier
            // copy goes.
            histories.remove(text)
            notifyDataSetChanged()
            listener?.onItemDelete(text)
        }
    }

    companion object {
        private const val TYPE_ITEM = 0
        private const val TYPE_CLEAR = 1
    }
}
