/*
 * Binds a fixed list of export options to rows for ExportChooseDialog, each row showing the
 * option's name resource and a Pro badge only for VIP items. Taps forward the row's item together
 * with the dialog to the callback, which decides what happens next, including dismissing.
 */
package com.selterel.garvotia.module.tool.editor.misc.dialog

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorlavia.mobile.tools.service.tool.editor.hdexport.ExportItemInfo
import com.selterel.garvotia.module.tool.editor.R

/**
 * The rows of ExportChooseDialog: each resolution's name, marked Pro when it is locked.
 */
class ExpHDListAdapter(
    private val items: List<ExportItemInfo>,
    private val dialog: ExportChooseDialog,
    private val callback: Callback?
) : RecyclerView.Adapter<ExpHDListAdapter.Holder>() {

    interface Callback {
        fun onItemClick(item: ExportItemInfo, dialog: ExportChooseDialog)
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The !! makes a row layout without tv_name or tv_vip fail when the holder is created.
         */
        val name: TextView = view.findViewById<TextView>(R.id.tv_name)!!
        val vip: View = view.findViewById<View>(R.id.tv_vip)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(LayoutInflater.from(parent.context).inflate(R.layout.module_tool_item_export_hd, parent, false))
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.name.setText(item.nameStrID)
        holder.vip.visibility = if (item.isVipItem) View.VISIBLE else View.GONE
        // With a null callback the row still takes taps but does nothing.
        holder.itemView.setOnClickListener { callback?.onItemClick(item, dialog) }
    }

    override fun getItemCount(): Int = items.size
}
