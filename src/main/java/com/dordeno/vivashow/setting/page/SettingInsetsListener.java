/*
 * Forwards each window-insets callback to SettingActivity.applyInsets and then returns the same
 * insets object it received.
 */
package com.dordeno.vivashow.setting.page;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

public final class SettingInsetsListener implements OnApplyWindowInsetsListener {
    public SettingInsetsListener() {
    }

    @Override // androidx.core.view.OnApplyWindowInsetsListener
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
        SettingActivity.applyInsets(view, windowInsetsCompat);
        return windowInsetsCompat;
    }

    /**
     * Ignores its argument and behaves like the no-argument constructor.
     */
    public SettingInsetsListener(int i) {
    }
}
