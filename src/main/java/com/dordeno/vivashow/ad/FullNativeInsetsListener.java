/*
 * Bridges window inset dispatch to FullNativeAct: each onApplyWindowInsets call hands the stored
 * activity, the view and the insets to FullNativeAct.applyInsetsListener, then returns the same
 * insets object so they pass on unchanged.
 */
package com.dordeno.vivashow.ad;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

public final class FullNativeInsetsListener implements OnApplyWindowInsetsListener {

    public final FullNativeAct activity;

    public FullNativeInsetsListener(FullNativeAct activity) {
        this.activity = activity;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
        FullNativeAct.applyInsetsListener(this.activity, view, windowInsetsCompat);
        return windowInsetsCompat;
    }
}
