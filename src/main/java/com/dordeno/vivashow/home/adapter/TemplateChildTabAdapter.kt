/*
 * Binds a list of SecondTab items into RecyclerView rows and keeps a single selection on the
 * items' own isSelected flags. setTabs replaces the list. selectItem and clicks on special rows
 * move the selection: they clear the old flag, set the new one and call notifyItemChanged with a
 * payload, so the payload overload restyles only those rows. Tabs that pass isSpecialTab get a
 * gradient background and a selected or unselected text style from updateTabStyle. All other tabs
 * show a topic icon on a fixed background.
 */
package com.dordeno.vivashow.home.adapter

import android.graphics.Color
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.dordeno.vivashow.home.R
import com.dordeno.vivashow.template.SecondTab

class TemplateChildTabAdapter : RecyclerView.Adapter<TemplateChildTabAdapter.TemplateViewHolder>() {

    /**
     * Filled only by setTabs, which copies references, so the SecondTab objects are shared with
     * the caller and their isSelected flags are changed in place.
     */
    private val tabs: ArrayList<SecondTab> = arrayListOf()
    /**
     * Set only by selectItem. Row clicks change the flags without updating it, so selectItem
     * checks it against the flags before trusting it.
     */
    var selectedPosition = 0
    var onItemClickListener: OnItemClickListener? = null

    /**
     * This is the same ArrayList instance, not a copy, so it reflects later setTabs calls.
     */
    val data: List<SecondTab> = tabs

    fun interface OnItemClickListener {
        fun onItemClick(position: Int, templateTag: SecondTab)
    }

    fun selectItem(position: Int) {
        // Out-of-range positions are ignored, which includes every position when the list is
        // empty.
        if (position < 0 || position > (tabs.size - 1)) return
        var oldSelectedPosition = selectedPosition
        // Fall back to the tab that is actually marked selected
        if (oldSelectedPosition >= tabs.size || !tabs[oldSelectedPosition].isSelected) {
            // If no tab carries the flag, indexOfFirst returns -1 and the stored index is kept.
            val selectedPositionTemp  =  tabs.indexOfFirst { it.isSelected }
            if (selectedPositionTemp >= 0) {
                oldSelectedPosition = selectedPositionTemp
            }
        }
        // The stored index can point past the list after setTabs shrinks it. For example,
        // selectedPosition 5 with 3 tabs and none flagged skips both the clear and its notify.
        if (oldSelectedPosition < tabs.size) {
            tabs[oldSelectedPosition].isSelected = false
        }
        selectedPosition = position
        tabs[selectedPosition].isSelected = true
        if (oldSelectedPosition < tabs.size) {
            // The true payload sends both rows to the payload overload, so only their styling is
            // refreshed.
            notifyItemChanged(oldSelectedPosition, true)
        }
        notifyItemChanged(selectedPosition, true)
    }

    fun isSpecialTab(tab: SecondTab?) : Boolean {
        return tab?.event?.code == "630010"
    }

    override fun getItemCount(): Int = tabs.size

    override fun onBindViewHolder(holder: TemplateViewHolder, position: Int) {
        val templateTagModel = tabs[position]
        holder.typeText.text = templateTagModel.name
        holder.container.setOnClickListener {
            // The listener runs on every click, with the position captured at bind time, before
            // any selection change.
            onItemClickListener?.onItemClick(position, templateTagModel)
            // Only special tabs move the selection on click, and selectedPosition is left as it
            // was.
            if (isSpecialTab(templateTagModel)) {
                val allSize = tabs.size
                for (index in 0 until allSize) {
                    // Only rows whose flag flips are notified. Moving from row 2 to row 0 notifies
                    // just rows 0 and 2.
                    if (tabs[index].isSelected != (index == position)) {
                        tabs[index].isSelected = index == position
                        notifyItemChanged(index, true)
                    }
                }
            }
        }

        if (isSpecialTab(templateTagModel)) {
            holder.iconTopic.isVisible = false
            holder.container.setBackgroundResource(R.drawable.mast_gradient_ra14_1b202b)
            updateTabStyle(templateTagModel, holder)
        } else {
            holder.iconTopic.isVisible = true
            holder.container.setBackgroundResource(R.drawable.module_home_tab_child_topic_item)
        }
    }

    override fun onBindViewHolder(holder: TemplateViewHolder, position: Int, payloads: MutableList<Any>) {
        // An empty payload list means a full bind, which the superclass forwards to the
        // two-argument overload.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
            return
        }
        val templateTagModel = tabs[position]
        // Payload binds restyle only special tabs, because this adapter changes no other row's
        // look by selection.
        if (isSpecialTab(templateTagModel)) {
            updateTabStyle(templateTagModel, holder)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TemplateViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.module_home_template_child_item, parent, false)
        return TemplateViewHolder(view)
    }

    /**
     * Selected special tabs get dark bold text on a white background. Unselected ones get grey
     * regular text on the same gradient the full bind sets.
     */
    fun updateTabStyle(templateTagModel: SecondTab, holder: TemplateViewHolder) {
        if (templateTagModel.isSelected) {
            holder.typeText.setTextColor(Color.parseColor("#1b202b"))
            holder.typeText.setTypeface(Typeface.DEFAULT_BOLD)
            holder.container.setBackgroundResource(R.drawable.mast_white_btn_14_bg)
        } else {
            holder.typeText.setTextColor(Color.parseColor("#9497a1"))
            holder.typeText.setTypeface(Typeface.DEFAULT)
            holder.container.setBackgroundResource(R.drawable.mast_gradient_ra14_1b202b)
        }
    }

    fun setTabs(tagList: List<SecondTab>) {
        tabs.clear()
        tabs.addAll(tagList)
        // Every row is rebound, while selectedPosition is kept even if it now lies past the end of
        // the list.
        notifyDataSetChanged()
    }

    class TemplateViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val container: ConstraintLayout = itemView.findViewById(R.id.ll_template_tag_container)
        val typeText: TextView = itemView.findViewById(R.id.tv_template_type_text)
        val iconTopic: ImageView = itemView.findViewById(R.id.icon_topic)

    }

}
