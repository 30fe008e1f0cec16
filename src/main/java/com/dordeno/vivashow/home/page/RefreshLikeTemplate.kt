/*
 * Fills the template list from fetched results, unless the activity is finishing, toggling the
 * empty view, tagging the adapter with the current category and ending the refresh.
 */
package com.dordeno.vivashow.home.page

import android.view.View
import com.lorlavia.mobile.tools.service.template.VidTemplate
import app.feed.model.FeedEmptyItem

fun FragmentTemplateList.refreshLikeTemplateResult(realTemplateList: List<VidTemplate>) {
    val currentActivity = activity
    if (currentActivity != null && currentActivity.isFinishing) {
        return
    }
    val feedEmpty = FeedEmptyItem
    showLoadStatus(feedEmpty)
    if (realTemplateList.size == 0) {
        mDatabind.emptyView.visibility = View.VISIBLE
    } else {
        mDatabind.emptyView.visibility = View.GONE
    }
    // If the tag value is unset, toString on null gives the text "null" as the category id.
    templateAdapter.setCategoryId(model.tagLiveDataOf.value?.ttId.toString())
    templateAdapter.setCategoryName(model.tagLiveDataOf.value?.title)
    mDatabind.refreshLayout.isRefreshing = false
    templateAdapter.setTemplates(realTemplateList)

}
