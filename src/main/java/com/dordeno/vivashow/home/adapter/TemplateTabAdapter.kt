/*
 * Binds TemplateTagModel entries into RecyclerView tab rows that have one selected tab and a
 * per-day count badge. Selection lives in each model's isSelected flag together with
 * selectedPosition. selectPosition, selectByTagCode and row clicks all clear the old flag, set the
 * new one and zero the chosen tab's showCount, then notify with a payload so that only selection
 * and badge are redrawn. The badge shows showCount only when showTime equals today's date and the
 * tab's stored preference timestamp is not from today. recordTodayShow writes that timestamp on
 * selection, which hides the badge for the rest of the day.
 */
package com.dordeno.vivashow.home.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import appcontext.AppContextHolder
import app.util.DensityUtils
import app.util.PreferenceUtils
import com.dordeno.vivashow.home.R
import com.dordeno.vivashow.template.Extend
import com.dordeno.vivashow.utils.DateUtils2

/**
 * layoutMode is fixed at construction, and only TYPE_COMPACT changes the row margins.
 */
class TemplateTabAdapter(val layoutMode: Int = TYPE_DEFAULT) :
    RecyclerView.Adapter<TemplateTabAdapter.TemplateViewHolder>() {

    companion object{
        const val TYPE_DEFAULT = 0
        const val TYPE_COMPACT = 1
    }

    /**
     * Filled by setTags with the caller's model references, whose isSelected and showCount are
     * then changed in place.
     */
    private val tags: ArrayList<TemplateTagModel> = arrayListOf()
    var selectedPosition = 0
    var onTabClickListener: OnTabClickListener? = null

    /**
     * Returns the live list, not a copy.
     */
    fun getData(): List<TemplateTagModel> = tags

    data class TemplateTagModel(
        val title: String?,
        val typeImg: String?,
        val ttId: Long?,
        var isSelected: Boolean,
        var showTime: String = "", // 记录显示时的时间
        var showCount: Int = 0, // 记录当天累计显示次数
        var updateTime: String?,
        val extend: Extend? = null,
        var tagPos: Int,
        var secondTagPos: Int?,
        var sceneCode: String?
    ) : java.io.Serializable

    fun interface OnTabClickListener {
        fun onTabClick(position: Int, templateTag: TemplateTagModel)
    }

    fun selectByTagCode(tagCode: Long) {
        tags.forEachIndexed { index, templateTagModel ->
            if (templateTagModel.ttId != null && templateTagModel.ttId == tagCode) {
                selectPosition(index)
            }
        }
    }

    fun selectPosition(position: Int) {
        // Positions outside 0..size-1 are ignored, which includes every position when the list is
        // empty.
        if (position < 0 || position > (tags.size - 1)) return
        val oldSelectedPosition = selectedPosition
        selectedPosition = position
        // This skips a stale index left behind when setTags shrinks the list.
        if (oldSelectedPosition < tags.size) {
            tags[oldSelectedPosition].isSelected = false
        }
        tags[selectedPosition].isSelected = true
        // Selecting a tab zeroes its badge count, so bindShowCount hides the badge for that tab.
        tags[selectedPosition].showCount = 0
        if (oldSelectedPosition < tags.size) {
            notifyItemChanged(oldSelectedPosition, true)
        }
        notifyItemChanged(selectedPosition, true)
        val templateTagModel = tags[selectedPosition]
        recordTodayShow(templateTagModel)
    }

    override fun getItemCount(): Int = tags.size

    override fun onBindViewHolder(holder: TemplateViewHolder, position: Int) {
        // Compact rows get 16dp end and bottom margins. Default rows keep the margins from the
        // layout.
        if(layoutMode == TYPE_COMPACT){
            val params = holder.container.layoutParams as ViewGroup.MarginLayoutParams
            params.marginEnd = DensityUtils.dpToPx(16f)
            params.bottomMargin = DensityUtils.dpToPx(16f)
            holder.container.layoutParams = params
        }
        val templateTagModel = tags[position]
        holder.typeText.text = templateTagModel.title
        // Both views hold the title, and bindSelectionState decides which one is shown.
        holder.typeTextBold.text = templateTagModel.title
        bindSelectionState(templateTagModel, holder)
        bindShowCount(templateTagModel, holder)
        holder.container.setOnClickListener {
            // The listener is called first, with the position captured at bind time. The selection
            // below changes whatever the listener does.
            onTabClickListener?.onTabClick(position, templateTagModel)
            templateTagModel.showCount = 0
            selectedPosition = position
            // Only rows whose flag flips are notified. Clicking row 1 while row 3 is selected
            // notifies rows 1 and 3.
            for (index in tags.indices) {
                if (tags[index].isSelected != (position == index)) {
                    tags[index].isSelected = position == index
                    notifyItemChanged(index, true)
                }
            }
            recordTodayShow(templateTagModel)
        }
    }

    override fun onBindViewHolder(holder: TemplateViewHolder, position: Int, payloads: MutableList<Any>) {
        // Empty payloads mean a full bind, which goes through the two-argument overload.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
            return
        }
        val templateTagModel = tags[position]
        bindSelectionState(templateTagModel, holder)
        bindShowCount(templateTagModel, holder)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TemplateViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.module_home_template_item, parent, false)
        return TemplateViewHolder(view)
    }

    fun bindSelectionState(templateTagModel: TemplateTagModel, holder: TemplateViewHolder) {
        if (templateTagModel.isSelected) {
            // isInvisible, rather than gone, keeps the hidden title taking up its layout space.
            holder.typeText.isInvisible = true
            holder.typeTextBold.isVisible = true
            holder.bottomLine.isVisible = true
        } else {
            holder.typeText.isVisible = true
            holder.typeTextBold.isInvisible = true
            holder.bottomLine.isVisible = false
        }
    }

    fun bindShowCount(templateTagModel: TemplateTagModel, holder: TemplateViewHolder) {
        // The badge is hidden when the count is below 1, when showTime is empty, or when showTime
        // is not today's date string. For example, showCount 3 with yesterday's showTime shows
        // nothing.
        if (templateTagModel.showCount < 1 || templateTagModel.showTime.isEmpty() || templateTagModel.showTime != DateUtils2.getTodayDate()) {
            holder.number.isVisible = false
        } else {
            // The key is a fixed prefix plus ttId, so a null ttId adds the text null. A stored
            // timestamp from today means recordTodayShow already ran today for this tab, so the
            // badge stays hidden.
            if (DateUtils2.isToday(PreferenceUtils.getLong("tab_today_show" + templateTagModel.ttId, 0L))) {
                holder.number.isVisible = false
            } else {
                holder.number.isVisible = true
                holder.number.text = templateTagModel.showCount.toString()
            }
        }
    }

    fun setTags(tagList: ArrayList<TemplateTagModel>) {
        tags.clear()
        tags.addAll(tagList)
        // Every row is rebound, while selectedPosition is kept even if it now lies past the end of
        // the list.
        notifyDataSetChanged()
    }

    fun recordTodayShow(templateTagModel: TemplateTagModel) {
        // 通过 sp 存储当天show时间
        if (templateTagModel.showTime == DateUtils2.getTodayDate()) {
            AppContextHolder.getContext()
            // Stores the current wall-clock milliseconds, which bindShowCount passes to
            // DateUtils2.isToday.
            PreferenceUtils.putLong("tab_today_show" + templateTagModel.ttId, System.currentTimeMillis())
        }
    }

    class TemplateViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val container: ConstraintLayout = itemView.findViewById(R.id.ll_template_tag_container)
        val typeText: TextView = itemView.findViewById(R.id.tv_template_type_text)
        val typeTextBold: TextView = itemView.findViewById(R.id.tv_template_type_text_bold)
        val number: TextView = itemView.findViewById(R.id.tv_number)
        val bottomLine: View = itemView.findViewById(R.id.bottomLine)

    }

}
