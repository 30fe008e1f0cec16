/*
 * Renders interest tags as selectable chips and tracks which ones the user switches on. Each bind
 * reports a one-time exposure event, shows or hides the thumbnail, and paints the selected or
 * unselected style from the item's own isSelected flag. A tap flips that flag in place on the
 * shared item, adds or removes the tag in selectedTags, hands that same map to the listener, and
 * rebinds only that row.
 */
package com.dordeno.vivashow.setting.page.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.dordeno.vivashow.entity.InterestListItem
import com.dordeno.vivashow.setting.R
import com.dordeno.vivashow.utils.UserBehaviorServiceHolder
import app.glide.GlideUtils

class SettingInterestAdapter(
    val context: Context?,
    private var items: List<InterestListItem>?,
    val listener: InterestSelectListener?
) : RecyclerView.Adapter<SettingInterestAdapter.ItemViewHolder>() {

    /**
     * Maps tagId to tagName for tags switched on by taps in this adapter. It starts empty, so
     * items that arrive already selected are not in it.
     */
    val selectedTags = mutableMapOf<String, String>()

    interface InterestSelectListener {
        // Receives the adapter's live selectedTags map itself, so later taps keep changing the map
        // the caller holds.
        fun onSelectionChanged(bean: Map<String, String>)
    }

    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val thumbnail: ImageView = itemView.findViewById(R.id.iv_tag)
        val tagName: TextView = itemView.findViewById(R.id.tv_tag)
        val contentLayout: ConstraintLayout = itemView.findViewById(R.id.layoutContent)
    }

    override fun getItemCount(): Int = items?.size ?: 0

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // A null list or null entry binds nothing and leaves the recycled row as it was.
        items?.get(position)?.let { bean ->
            reportExposure(bean)
            // 设置标签名称
            holder.tagName.text = bean.tagName

            // 设置缩略图
            if (bean.img.isNotEmpty()) {
                holder.thumbnail.visibility = View.VISIBLE
                GlideUtils.loadSimple(holder.thumbnail, bean.img)
            } else {
                // GONE rather than INVISIBLE, so an item without an image takes no thumbnail
                // space.
                holder.thumbnail.visibility = View.GONE
            }

            // A null isSelected is painted as unselected.
            if (bean.isSelected == true) {
                // 设置选中状态的背景和文字颜色
                holder.contentLayout.setBackgroundResource(R.drawable.mast_white_btn_24_bg)
                holder.tagName.setTextColor(holder.itemView.context.resources.getColor(R.color.black))
            } else {
                // 设置未选中状态的背景和文字颜色
                holder.contentLayout.setBackgroundResource(R.drawable.mast_323145_btn_24_bg)
                holder.tagName.setTextColor(holder.itemView.context.resources.getColor(R.color.white))
            }

            // 设置点击事件
            holder.contentLayout.setOnClickListener { view ->
                toggleSelection(bean, position, view)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val inflate = LayoutInflater.from(parent.context).inflate(R.layout.setting_interest_list_item, null, false)
        return ItemViewHolder(inflate)
    }

    fun reportExposure(item: InterestListItem) {
        // Only an explicit false reports. A null hadExposure never reports, and true means it was
        // already sent for this item object.
        if (item.hadExposure == false) {
            val extras = HashMap<String, String>(4)
            extras["tag_id"] = item.tagId
            extras["tag_name"] = item.tagName
            UserBehaviorServiceHolder.getUserBehaviorService().onKVEvent(context, "Interest_Tag_Show", extras)
            // Marking the item after sending stops rebinds from scrolling or toggling from sending
            // the event again.
            item.hadExposure = true
        }
    }

    private fun toggleSelection(item: InterestListItem, position: Int, view: View) {
        item.isSelected = !item.isSelected!!

        if (item.isSelected == true) {
            // Keyed by tagId, so items that share a tagId collapse into one entry.
            selectedTags[item.tagId] = item.tagName
        } else {
            selectedTags.remove(item.tagId)
        }

        listener?.onSelectionChanged(selectedTags)
        // Rebinds this row so the background and text colour follow the flipped flag.
        notifyItemChanged(position)
    }
}
