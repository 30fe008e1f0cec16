/*
 * Turns a hot-search item click into a call on the search view holder, passing along the adapter
 * the click came from and the clicked template.
 */
package com.dordeno.vivashow.search.page;

import com.dordeno.vivashow.search.adapter.HotSearchAdapter;
import com.lorlavia.mobile.tools.service.template.VidTemplate;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class SearchTemplateBinder implements Function1 {
    public final SearchActivity.SearchViewHolder viewHolder;
    public final HotSearchAdapter adapter;

    public SearchTemplateBinder(SearchActivity.SearchViewHolder searchViewHolder, HotSearchAdapter hotSearchAdapter) {
        this.viewHolder = searchViewHolder;
        this.adapter = hotSearchAdapter;
    }

    @Override
    public final Object invoke(Object template) {
        // The argument is cast to VidTemplate, so any other type passed in throws
        // ClassCastException.
        this.viewHolder.onHotTemplateClick(this.adapter, (VidTemplate) template);
        // Unit is returned because the Kotlin function type needs a value.
        return Unit.INSTANCE;
    }
}
