/*
 * Lets the search activity apply window insets to a view, then passes the same insets on.
 */
package com.dordeno.vivashow.search.page;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

public final class WindowInsetsListener implements OnApplyWindowInsetsListener {
    public WindowInsetsListener() {
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
        SearchActivity.applyInsets(view, windowInsetsCompat);
        // The insets are returned as received, leaving them unconsumed for further dispatch.
        return windowInsetsCompat;
    }

    public WindowInsetsListener(int i) {
    }
}
