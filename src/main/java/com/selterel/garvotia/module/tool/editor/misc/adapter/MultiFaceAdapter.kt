/*
 * Shows MultiFaceItem rows with single selection and puts the chosen face effect on the selected
 * row. selectedPosition tracks that row. Selection changes and effect updates call
 * notifyItemChanged with a string payload, so the payload overload of onBindViewHolder redraws
 * only the selection state or the effect name.
 */
package com.selterel.garvotia.module.tool.editor.misc.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.selterel.garvotia.module.tool.editor.R

class MultiFaceAdapter : RecyclerView.Adapter<MultiFaceViewHolder>() {

    val items = mutableListOf<MultiFaceItem>()
    private var onItemClickListener: ((MultiFaceItem) -> Unit)? = null
    /**
     * Starts at 0, so before any tap updateSelectedEffect targets the first row.
     */
    private var selectedPosition = 0

    companion object {
        const val PAYLOAD_UPDATE_SELECT = "payload_update_select"
        const val PAYLOAD_UPDATE_EFFECT = "payload_update_effect"
    }

    /**
     * Replaces the list contents without notifying, so the caller must refresh the adapter
     * afterwards.
     */
    fun setItems(items: List<MultiFaceItem>) {
        this.items.clear()
        this.items.addAll(items)
    }

    fun setOnItemClickListener(listener: (MultiFaceItem) -> Unit) {
        onItemClickListener = listener
    }

    /**
     * Does nothing when selectedPosition is outside the list, such as when the list is empty.
     */
    fun updateSelectedEffect(effectItem: MultiFaceEffectItem) {
        items.getOrNull(selectedPosition)?.let {
            it.selectFaceEffectItem = effectItem
            notifyItemChanged(selectedPosition, PAYLOAD_UPDATE_EFFECT)
        }
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: MultiFaceViewHolder, @SuppressLint("RecyclerView") position: Int) {
        items.getOrNull(position)?.let { item ->
            holder.setView(item)
            // The click handler captures the position from this bind, which is why the lint
            // warning is suppressed.
            holder.itemView.setOnClickListener { selectItem(position, item, it) }
        }
    }

    override fun onBindViewHolder(
        holder: MultiFaceViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // Empty payloads mean a full rebind, which the base class routes to the two-argument
        // overload.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            // Only the first payload is read; an unknown value leaves the row unchanged.
            when (payloads.getOrNull(0)) {
                PAYLOAD_UPDATE_SELECT -> holder.updateSelectionVisibility(items.getOrNull(position)?.isSelected?: false)
                PAYLOAD_UPDATE_EFFECT -> holder.updateEffectName(items.getOrNull(position))
            }
        }
    }

    private fun selectItem(position: Int, item: MultiFaceItem, view: View) {
        // Tapping the row that is already selected is ignored, and the listener is not called.
        // Example: with row 0 selected, tapping row 2 clears row 0, marks row 2, stores 2 and then
        // invokes the listener.
        if (selectedPosition != position) {
            val previousSelectedPosition = selectedPosition
            items.getOrNull(previousSelectedPosition)?.let {
                it.isSelected = false
                notifyItemChanged(previousSelectedPosition, PAYLOAD_UPDATE_SELECT)
            }
            item.isSelected = true
            notifyItemChanged(position, PAYLOAD_UPDATE_SELECT)
            selectedPosition = position
            onItemClickListener?.invoke(item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MultiFaceViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.module_editor_rv_item_face, parent, false)
        return MultiFaceViewHolder(view)
    }

    override fun onViewDetachedFromWindow(holder: MultiFaceViewHolder) {
        super.onViewDetachedFromWindow(holder)
        holder.cancelLoading()
    }
}
