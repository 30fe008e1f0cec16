/*
 * Drives a two-level expandable FAQ list. init registers a layout for each item type, convert
 * sends each row to its bind method by view type, and the click listener sends each tap by item
 * class. Expanding a root first collapses every open one. Tapping a child opens a web FAQ page and
 * logs a click event. The page host comes from the country in FeedbackCoreSingleton's service
 * info, and a tap does nothing when that singleton has no handler.
 */
package com.dordeno.moblie.component.feedback.faq

import android.app.Activity
import android.text.TextUtils
import android.view.View
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.IExpandable
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.dordeno.moblie.component.feedback.FeedbackCoreSingleton
import com.dordeno.moblie.component.feedback.R
import analytics.EventTracker

class UserFaqListAdapter(data: List<MultiItemEntity>) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {
    
    init {
        addItemType(FaqRootItem.TYPE_ROOT, R.layout.qv_faq_list_root_item)
        addItemType(FaqSubItem.TYPE_SUB, R.layout.qv_faq_list_sub_item)
        setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                // position is a data index, so getItem needs no header offset, but expand and
                // collapse below need one.
                when (val item = getItem(position)) {
                    is FaqRootItem -> toggleRootItem(item, position)
                    is FaqSubItem -> openFaqPage(item)
                }
            }
        })
    }
    
    override fun convert(helper: BaseViewHolder, item: MultiItemEntity?) {
        // A null row binds nothing; otherwise the cast matches the layout registered for that
        // type.
        item ?: return
        when (helper.itemViewType) {
            FaqRootItem.TYPE_ROOT -> bindRootItem(helper, item as FaqRootItem)
            FaqSubItem.TYPE_SUB -> bindSubItem(helper, item as FaqSubItem)
        }
    }
    
    fun toggleRootItem(item: FaqRootItem, position: Int) {
        if (item.isExpanded) {
            // collapse takes an adapter position, so the header count is added to the data index.
            collapse(headerLayoutCount + position)
        } else {
            val data = data
            // Keep the entity itself, because collapsing an open root above it removes rows and
            // shifts its index. For example, if the root at 1 has 3 children open, the tapped root
            // at 5 moves to 2.
            val entity = data[position]
            // 如果已经展开有只能展开一个，需要把所有展开的先关闭
            // From the end backwards: each collapse removes the sub rows after its root, so the
            // indices still to visit stay valid.
            for (index in this.data.size - 1 downTo headerLayoutCount) {
                if ((this.data[index] as? IExpandable<*>)?.isExpanded == true) {
                    collapse(index)
                }
            }
            // Look the root up again after the collapses, then convert it to an adapter position.
            val index = data.indexOf(entity)
            expand(headerLayoutCount + index)
        }
    }
    

    fun openFaqPage(item: FaqSubItem) {
        FeedbackCoreSingleton.instance.getHandler()?.let {
            val appSettings = FeedbackCoreSingleton.instance.getServiceInfo()
            // Only the country code "CN" selects cnHost; every other value uses globalHost.
            val isChineseVersion = appSettings.country == "CN"
            val host = if (isChineseVersion) cnHost else globalHost
            val faqUrl = StringBuilder("https://")
                    .append(host)
                    .append(FAQ_PATH)
            it.openUrl(mContext as Activity, faqUrl.append("?id=${item.faqId}&model=${item.category}").toString())
            val map: MutableMap<String, String> = HashMap()
            // Every category other than the tutorial id gets the second label.
            if (item.category == FaqConstants.tutorialCategoryId) {
                map["category"] = "新手教程"
            } else {
                map["category"] = "常见问题"
            }
            map["problem"] = item.title
            EventTracker.logEvent("Customer_Problem_Click", HashMap(map))
        }
    }
    
    fun bindRootItem(helper: BaseViewHolder, item: FaqRootItem) {
        helper.setText(R.id.tvTitle, item.title)
        helper.setText(R.id.tvSubTitle, item.faqId)
        // setGone shows the view when its flag is true, so the subtitle appears only for a
        // non-empty faqId.
        helper.setGone(R.id.tvSubTitle, !TextUtils.isEmpty(item.faqId))
        // The cover becomes INVISIBLE rather than GONE when collapsed, so it keeps its space.
        helper.setVisible(R.id.viewExpandCover, item.isExpanded)
        // The divider shows only while the row is collapsed.
        helper.setGone(R.id.viewDivider, !item.isExpanded)
    }
    
    // 上下没有间隙、上面有间隙、下面有间隙
    fun bindSubItem(helper: BaseViewHolder, item: FaqSubItem) {
        // Each gap view shows when its flag is true and is removed from layout otherwise.
        helper.setGone(R.id.viewTopGap, item.topGap)
        helper.setGone(R.id.viewBottomGap, item.bottomGap)
        helper.setText(R.id.tvTitle, item.title)
    }
    
    companion object {
        const val globalHost = "faq-global.example"
        const val cnHost = "faq-cn.example"
        const val FAQ_PATH = "/web/app/faqnew/dist/index.html"
        const val HTTPS_PREFIX = "https://"
    }
}
