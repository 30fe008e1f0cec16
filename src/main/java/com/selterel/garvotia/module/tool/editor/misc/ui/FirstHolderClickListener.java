/*
 * A click listener that sends every click to the local mast holder's primary-click handler,
 * whichever view was clicked.
 */
package com.selterel.garvotia.module.tool.editor.misc.ui;

import android.view.View;

public final class FirstHolderClickListener implements View.OnClickListener {

    public final LocalMastFragment.NormalViewHolder holder;

    public FirstHolderClickListener(LocalMastFragment.NormalViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        this.holder.onPrimaryClick();
    }
}
