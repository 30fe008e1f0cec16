/*
 * Forwards each window-insets callback to UploadLogActivity.Companion.onApplyWindowInsets and
 * returns the same insets object it received.
 */
package com.dordeno.vivashow.setting.page;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

public final class UploadLogInsetsListener implements OnApplyWindowInsetsListener {
    public UploadLogInsetsListener() {
    }

    @Override // androidx.core.view.OnApplyWindowInsetsListener
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
        UploadLogActivity.Companion.onApplyWindowInsets(view, windowInsetsCompat);
        return windowInsetsCompat;
    }

    /**
     * Ignores its argument and behaves like the no-argument constructor.
     */
    public UploadLogInsetsListener(int i) {
    }
}
