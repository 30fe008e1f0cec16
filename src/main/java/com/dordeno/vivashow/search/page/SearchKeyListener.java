/*
 * Passes each key event from its view on to the search activity's onKey handler.
 */
package com.dordeno.vivashow.search.page;

import android.view.KeyEvent;
import android.view.View;

public final class SearchKeyListener implements View.OnKeyListener {
    public final SearchActivity activity;

    public SearchKeyListener(SearchActivity searchActivity) {
        this.activity = searchActivity;
    }

    @Override
    public final boolean onKey(View view, int i, KeyEvent keyEvent) {
        this.activity.onKey(view, i, keyEvent);
        // Returning false leaves the event unconsumed, so the view's own key handling still runs.
        return false;
    }
}
