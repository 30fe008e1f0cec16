/*
 * Forwards each window-insets callback to AboutUsActivity.applyInsetsListener and then returns the
 * same insets object it received.
 */
package com.dordeno.vivashow.setting.page;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

public final class AboutUsInsetsListener implements OnApplyWindowInsetsListener {
    public AboutUsInsetsListener() {
    }

    @Override // androidx.core.view.OnApplyWindowInsetsListener
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
        AboutUsActivity.applyInsetsListener(view, windowInsetsCompat);
        return windowInsetsCompat;
    }

    /**
     * Ignores its argument and behaves like the no-argument constructor.
     */
    public AboutUsInsetsListener(int i) {
    }
}
