/*
 * Feeds the adjust panel's RecyclerView from a list of AdjustItem, one row per item, each row
 * showing the item's source image. A row's selected state mirrors item.isSelected. The click
 * listener is read at tap time, so one set after binding still takes effect.
 */
package com.selterel.garvotia.module.tool.editor.misc.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.selterel.garvotia.module.tool.editor.R
import com.selterel.garvotia.module.tool.editor.misc.panel.AdjustItem

/**
 * The pictures of the adjust panel: one row per adjustable clip, the selected one marked; a tap
 * hands the row's item to the click listener.
 */
class AdjustPhotoAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    fun interface AdjustPreviewClickListener {
        fun onPreviewClick(item: AdjustItem?)
    }

    private var adjustItems: MutableList<AdjustItem> = ArrayList()
    private var previewClickListener: AdjustPreviewClickListener? = null

    fun setPreviewClickListener(listener: AdjustPreviewClickListener) {
        previewClickListener = listener
    }

    fun setAdjustItems(items: MutableList<AdjustItem>?) {
        // The list is kept by reference and no change is notified, so the caller refreshes the
        // adapter after replacing it; null becomes an empty list.
        adjustItems = items ?: ArrayList()
    }

    fun getAdjustItems(): MutableList<AdjustItem> = adjustItems

    class PreviewItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val imageView: ImageView = view.findViewById(R.id.iv_adjust_preview)
        val clickView: View? = view
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        PreviewItemViewHolder(LayoutInflater.from(context).inflate(R.layout.mast_item_adjust_preview, parent, false))

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = adjustItems[position]
        holder as PreviewItemViewHolder
        holder.itemView.isSelected = item.isSelected
        Glide.with(context).load(item.sourceImgPath).into(holder.imageView)
        // The position is read at tap time, not captured at bind, so a row that has moved reports
        // its current item; a row no longer in the adapter gives NO_POSITION (-1), which getOrNull
        // turns into a null item.
        holder.clickView?.setOnClickListener { previewClickListener?.onPreviewClick(adjustItems.getOrNull(holder.bindingAdapterPosition)) }
    }

    override fun getItemCount(): Int = adjustItems.size
}
