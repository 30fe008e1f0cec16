/*
 * Top-level expandable row of the FAQ list that holds FaqSubItem children. The adapter picks its
 * layout by TYPE_ROOT and binds its title and faqId.
 */
package com.dordeno.moblie.component.feedback.faq

import com.chad.library.adapter.base.entity.AbstractExpandableItem
import com.chad.library.adapter.base.entity.MultiItemEntity

class FaqRootItem : AbstractExpandableItem<FaqSubItem>(), MultiItemEntity {
    var title: String = ""
    var category: String = ""
    var faqId: String = ""
    override fun getItemType(): Int {
        return TYPE_ROOT
    }

    /**
     * Level 0 marks this row as the top tier of the expandable tree.
     */
    override fun getLevel(): Int {
        return 0
    }

    companion object {
        const val TYPE_ROOT = 0
    }
}
