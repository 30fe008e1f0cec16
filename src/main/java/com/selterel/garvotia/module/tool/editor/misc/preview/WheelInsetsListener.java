/*
 * Window insets listener that forwards each view and its insets to
 * TemplateWheelActivity.onApplyWindowInsets, then returns the same insets unconsumed so child
 * views still receive them.
 */
package com.selterel.garvotia.module.tool.editor.misc.preview;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

public final class WheelInsetsListener implements OnApplyWindowInsetsListener {

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
        TemplateWheelActivity.onApplyWindowInsets(view, windowInsetsCompat);
        return windowInsetsCompat;
    }
}
