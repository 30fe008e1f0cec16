/*
 * Window insets listener that forwards each view and its insets to
 * EditorLoadingActivity.onApplyInsets, then returns the same insets object, consuming nothing
 * itself.
 */
package com.garvotia.mast.studio;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

public final class EditorInsetsListener implements OnApplyWindowInsetsListener {
    public EditorInsetsListener() {}

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        EditorLoadingActivity.onApplyInsets(v, insets);
        return insets;
    }

    public EditorInsetsListener(int i) {}
}
