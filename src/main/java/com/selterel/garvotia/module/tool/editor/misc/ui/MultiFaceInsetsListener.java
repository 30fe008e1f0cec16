/*
 * An insets listener that hands each insets dispatch to MultiFaceEffectActivity.onApplyInsets and
 * then returns the same insets object it received. It keeps no state.
 */
package com.selterel.garvotia.module.tool.editor.misc.ui;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

public final class MultiFaceInsetsListener implements OnApplyWindowInsetsListener {

    public MultiFaceInsetsListener() {
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
        MultiFaceEffectActivity.onApplyInsets(view, windowInsetsCompat);
        return windowInsetsCompat;
    }

    /**
     * The int argument is ignored, so this builds the same listener as the no-argument
     * constructor.
     */
    public MultiFaceInsetsListener(int i) {
    }
}
