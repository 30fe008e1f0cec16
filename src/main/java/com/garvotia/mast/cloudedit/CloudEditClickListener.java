/*
 * Forwards each click's view to the static CloudEditActivity.onNoopClick; the int constructor
 * ignores its argument.
 */
package com.garvotia.mast.cloudedit;

import android.view.View;

public final class CloudEditClickListener implements View.OnClickListener {
    public CloudEditClickListener() {}

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        CloudEditActivity.onNoopClick(view);
    }

    public CloudEditClickListener(int i) {}
}
