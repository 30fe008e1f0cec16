/*
 * A click listener that sends every click to the local mast holder's secondary-click handler,
 * whichever view was clicked.
 */
package com.selterel.garvotia.module.tool.editor.misc.ui;

import android.view.View;

public final class SecondHolderClickListener implements View.OnClickListener {

    public final LocalMastFragment.NormalViewHolder holder;

    public SecondHolderClickListener(LocalMastFragment.NormalViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        this.holder.onSecondaryClick();
    }
}
