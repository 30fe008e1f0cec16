/*
 * Window insets listener that hands the view and insets to GalleryForToolsActivity.onApplyInsets
 * and then returns the same insets object, so this listener itself replaces nothing passed on.
 */
package com.selterel.vivashow;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

public final class ToolsWindowInsetsListener implements OnApplyWindowInsetsListener {
	public ToolsWindowInsetsListener() {}

	@Override
	public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
		GalleryForToolsActivity.onApplyInsets(view, insets);
		return insets;
	}

	public ToolsWindowInsetsListener(int ignored) {}
}
