/*
 * Window insets listener that hands each view and its insets to UltimateActivity.onWindowInsets
 * and returns the same insets object, so it consumes none itself.
 */
package com.garvotia.mast.studio;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

public final class UltimateInsetsListener implements OnApplyWindowInsetsListener {
    public UltimateInsetsListener() {}

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        UltimateActivity.onWindowInsets(view, insets);
        return insets;
    }

    public UltimateInsetsListener(int i) {}
}
