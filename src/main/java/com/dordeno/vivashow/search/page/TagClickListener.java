/*
 * Routes taps on tags in a TagFlowLayout to the search view holder's static tag handler, together
 * with the holder and activity captured at construction.
 */
package com.dordeno.vivashow.search.page;

import android.view.View;

import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

public final class TagClickListener implements TagFlowLayout.OnTagClickListener {
    public final SearchActivity.SearchViewHolder viewHolder;
    public final SearchActivity activity;

    public TagClickListener(SearchActivity.SearchViewHolder searchViewHolder, SearchActivity searchActivity) {
        this.viewHolder = searchViewHolder;
        this.activity = searchActivity;
    }

    @Override
    public final boolean onTagClick(View view, int i, FlowLayout flowLayout) {
        SearchActivity.SearchViewHolder.onTagClick(this.viewHolder, this.activity, view, i, flowLayout);
        // Returning false reports the tap to the flow layout as not consumed.
        return false;
    }
}
