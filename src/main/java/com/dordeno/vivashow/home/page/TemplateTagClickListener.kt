/*
 * Handles template category picks from the tab callback. It moves the template ViewPager to the
 * chosen position and logs a Template_Category_Quick_Click event with the category's title and id.
 * Dismiss requests are ignored.
 */
package com.dordeno.vivashow.home.page

import com.dordeno.vivashow.home.adapter.TemplateTabAdapter
import com.dordeno.vivashow.home.dialog.TemplateTabCallback
import com.dordeno.vivashow.utils.UserBehaviorServiceHolder

class TemplateTagClickListener(
    private val fragment: HomeFragment,
) : TemplateTabCallback {
    override fun onTemplateSelected(
        position: Int,
        templateTag: TemplateTabAdapter.TemplateTagModel,
    ) {
        // The position is passed straight to the pager, so it must index the same list the pager
        // adapter shows.
        fragment.mDatabind.vpTemplate.setCurrentItem(position)
        val eventKey = "Template_Category_Quick_Click"
        val keyMap = hashMapOf<String, String>()
        // A null title is logged as an empty string, so the key is always present.
        keyMap["category_name"] = templateTag.title ?: ""
        keyMap["category_id"] = templateTag.ttId.toString()
        // requireContext throws if the fragment is not attached when the tag is picked.
        UserBehaviorServiceHolder.getUserBehaviorService().onKVEvent(fragment.requireContext(), eventKey, keyMap)
    }

    override fun onDismissRequested() {
        // no-op
    }
}
