/*
 * Window insets listener that hands the view and insets to GalleryTemplateActivity.onApplyInsets
 * and then returns the same insets object, so this listener itself replaces nothing passed on.
 */
package com.selterel.vivashow;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

public final class TemplateWindowInsetsListener implements OnApplyWindowInsetsListener {
	public TemplateWindowInsetsListener() {}

	@Override
	public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
		GalleryTemplateActivity.onApplyInsets(view, insets);
		return insets;
	}

	public TemplateWindowInsetsListener(int ignored) {}
}
