/*
 * Shows tool cards from an AppModelConfig as a RecyclerView list of banners, each with a title, a
 * description and a background image with rounded corners. updateData replaces the whole list and
 * redraws it. onBindViewHolder fills each row and attaches a click handler that passes the row's
 * position and model to the registered listener. setOnItemClickListener must be called before any
 * row is tapped, because the listener is a lateinit property.
 */
package com.dordeno.vivashow.home.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.glide.GlideUtils
import app.util.DensityUtils
import com.dordeno.vivashow.home.R
import com.selterel.garvotia.module.service.model.AppModelConfig
import com.selterel.garvotia.module.service.model.ModelConfig

/**
 *
 * @Description 首页工具卡片类型大图模式
 *
 */
class TopBannerCardAdapter(val context: Context?) :
    RecyclerView.Adapter<TopBannerCardAdapter.ViewHolder>() {

    /**
     * Holds the cards in display order and is only replaced as a whole, by updateData.
     */
    private val items = ArrayList<ModelConfig>()

    /**
     * Returns the backing list itself rather than a snapshot, so it reflects later calls to
     * updateData.
     */
    val data: List<ModelConfig> get() = items

    interface OnItemClickListener {
        fun onItemClick(position: Int, data: ModelConfig)
    }

    /**
     * Reading this before it is assigned throws, so a tap before setOnItemClickListener crashes.
     */
    internal lateinit var onItemClickListener:OnItemClickListener

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.tv_title)
        val descView: TextView = itemView.findViewById(R.id.tv_des)
        val backgroundView: ImageView = itemView.findViewById(R.id.iv_background)

    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.titleView.text = item.title
        holder.descView.text = item.desc
        // The corner radius is 8dp converted to pixels for the current screen density.
        GlideUtils.loadCroppedRoundedCorners(
            holder.backgroundView,
            item.image,
            DensityUtils.dp(8f),
            null
        )

        holder.itemView.setOnClickListener {
            // Reports the position the row had when it was bound, and looks the model up again
            // from the current list.
            onItemClickListener.onItemClick(position, items[position])
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflate = LayoutInflater.from(context).inflate(R.layout.module_home_top_bannan_item, parent, false)
        return ViewHolder(inflate)
    }

    /**
     * A null config or a null toolsConfig leaves the list empty, so nothing is shown.
     */
    fun updateData(homeTopBannerData: AppModelConfig?) {
        items.clear()
        homeTopBannerData?.toolsConfig?.let {
            items.addAll(it)
        }
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        onItemClickListener = listener
    }

}
