/*
 * Passes the view and insets to the static CloudLoadingActivity.applyInsetsListener, then returns
 * the same insets object it received, so the insets passed on stay the incoming ones; the int
 * constructor ignores its argument.
 */
package com.garvotia.mast.cloudedit;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

public final class CloudLoadingInsetsListener implements OnApplyWindowInsetsListener {
    public CloudLoadingInsetsListener() {}

    @Override // androidx.core.view.OnApplyWindowInsetsListener
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
        CloudLoadingActivity.applyInsetsListener(view, windowInsetsCompat);
        return windowInsetsCompat;
    }

    public CloudLoadingInsetsListener(int i) {}
}
