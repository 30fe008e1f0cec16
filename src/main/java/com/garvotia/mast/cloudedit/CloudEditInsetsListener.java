/*
 * Passes the view and insets to the static CloudEditActivity.onApplyInsets, then returns the same
 * insets object it received, so the insets passed on stay the incoming ones.
 */
package com.garvotia.mast.cloudedit;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

public final class CloudEditInsetsListener implements OnApplyWindowInsetsListener {
    public CloudEditInsetsListener() {}

    @Override // androidx.core.view.OnApplyWindowInsetsListener
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
        CloudEditActivity.onApplyInsets(view, windowInsetsCompat);
        return windowInsetsCompat;
    }

    public CloudEditInsetsListener(int i) {}
}
