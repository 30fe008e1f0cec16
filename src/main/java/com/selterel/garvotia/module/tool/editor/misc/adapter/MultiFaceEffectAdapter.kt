/*
 * Backs a RecyclerView list of face effects and keeps one selected row by index. setItems replaces
 * the backing list, and onBindViewHolder binds each row and wires its click. A click on a row
 * other than the current one goes through selectItem, which clears isSelected on the old entry,
 * sets it on the new one and refreshes both rows; after that, selectListener is called. Outside
 * callers can call selectItem directly to move the selection without firing the listener.
 */
package com.selterel.garvotia.module.tool.editor.misc.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.selterel.garvotia.module.tool.editor.R

class MultiFaceEffectAdapter : RecyclerView.Adapter<FaceEffectViewHolder>() {

    private val items: MutableList<MultiFaceEffectItem> = mutableListOf()
    private var selectListener: ((MultiFaceEffectItem) -> Unit)? = null

    /**
     * Index of the highlighted row. It starts at 0, and selectItem falls back to 0 when no ruleId
     * matches.
     */
    private var selectedIndex: Int = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FaceEffectViewHolder {
        return FaceEffectViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.module_editor_rv_item_face_effect, parent, false)
        )
    }


    override fun onBindViewHolder(holder: FaceEffectViewHolder, position: Int) {
        items.getOrNull(position)?.let { item ->
            holder.bind(item)
            holder.itemView.setOnClickListener {
                onItemClick(position, item, it)
            }
        }
    }

    private fun onItemClick(position: Int, item: MultiFaceEffectItem, view: View) {
        if (selectedIndex != position) {
            // first deselect selected item
            selectItem(item)
            selectListener?.invoke(item)
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun setItems(newItems: List<MultiFaceEffectItem>) {
        items.clear()
        items.addAll(newItems)
    }

    fun selectItem(item: MultiFaceEffectItem?) {
        // Matches by ruleId, so the first entry with that id wins. For example, with ids [a, b,
        // c], selection 0 and a click on c, the index is 2, so row 0 is cleared and row 2 is set.
        var newSelectIndex = items.indexOfFirst { it.ruleId == item?.ruleId }
        if (newSelectIndex < 0) {
            newSelectIndex = 0
        }
        if (newSelectIndex != selectedIndex) {
            setItemSelected(selectedIndex, false)
            setItemSelected(newSelectIndex, true)
            selectedIndex = newSelectIndex
        }
    }

    fun setItemSelected(position: Int, selected: Boolean) {
        items.getOrNull(position)?.let { item ->
            item.isSelected = selected
            notifyItemChanged(position)
        }
    }

    fun setSelectListener(listener: (MultiFaceEffectItem) -> Unit) {
        selectListener = listener
    }
}
