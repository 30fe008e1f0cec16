/*
 * Leaf row shown under an expanded root. Its id, category and title build the opened page URL and
 * the click event, and its gap flags set spacer visibility.
 */
package com.dordeno.moblie.component.feedback.faq

import com.chad.library.adapter.base.entity.MultiItemEntity

class FaqSubItem : MultiItemEntity {
    var faqId: Int = 0
    var category: String = ""
    var title: String = ""
    var topGap = false
    var bottomGap = false
    override fun getItemType(): Int {
        return TYPE_SUB
    }

    companion object {
        const val TYPE_SUB = 1
    }
}
