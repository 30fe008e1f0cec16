/*
 * Passes each window-insets dispatch to ShareActivity.applyWindowInsets and returns the received
 * insets object, so how the insets are handled rests entirely with that method.
 */
package com.brareza.library.magic;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

public final  class ShareInsetsListener implements OnApplyWindowInsetsListener {
    public ShareInsetsListener() {
    }

    public ShareInsetsListener(int i) {
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        ShareActivity.applyWindowInsets(v, insets);
        return insets;
    }
}
