/*
 * Window-insets listener that hands each insets pass to SimpleFragmentActivity.applyWindowInsets
 * for the view. It then returns the same insets object, so it does not replace the insets it was
 * given. The int constructor argument is ignored.
 */
package com.dordeno.vivashow.base;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

public final class WindowInsetsDispatcher implements OnApplyWindowInsetsListener {
    public WindowInsetsDispatcher() {}

    public WindowInsetsDispatcher(int i) {}

    @NonNull
    @Override
    public WindowInsetsCompat onApplyWindowInsets(@NonNull View v, @NonNull WindowInsetsCompat insets) {
        SimpleFragmentActivity.applyWindowInsets(v, insets);
        return insets;
    }
}
