/*
 * Forwards each window-insets dispatch for a view to PhotoEnhancerResultActivity.onApplyInsets,
 * then returns the insets object it was given, without building a consumed or modified copy.
 */
package com.brareza.library.magic;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

public final  class PhotoEnhancerResultInsetsListener implements OnApplyWindowInsetsListener {
    public PhotoEnhancerResultInsetsListener() {
    }

    public PhotoEnhancerResultInsetsListener(int i) {
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        PhotoEnhancerResultActivity.onApplyInsets(v, insets);
        return insets;
    }
}
