/*
 * Forwards each window-insets dispatch for a view to PhotoEnhancerActivity.onApplyInsets, then
 * returns the insets object it was given, without building a consumed or modified copy.
 */
package com.brareza.library.magic;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

public final  class PhotoEnhancerInsetsListener implements OnApplyWindowInsetsListener {
    public PhotoEnhancerInsetsListener() {
    }

    public PhotoEnhancerInsetsListener(int i) {
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        PhotoEnhancerActivity.onApplyInsets(v, insets);
        return insets;
    }
}
