/*
 * Forwards each window-insets dispatch to MagicActivity.onApplyInsets, then returns the same
 * insets object it received rather than a consumed copy.
 */
package com.brareza.library.magic;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

public final  class MagicInsetsListener implements OnApplyWindowInsetsListener {
    public MagicInsetsListener() {
    }

    public MagicInsetsListener(int i) {
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        MagicActivity.onApplyInsets(v, insets);
        return insets;
    }
}
