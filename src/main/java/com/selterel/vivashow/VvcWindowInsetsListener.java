/*
 * Window insets listener that hands the view and insets to GalleryForVvcActivity.applyWindowInsets
 * and then returns the same insets object, so this listener itself replaces nothing passed on.
 */
package com.selterel.vivashow;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

public final class VvcWindowInsetsListener implements OnApplyWindowInsetsListener {
	public VvcWindowInsetsListener() {}

	@Override
	public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
		GalleryForVvcActivity.applyWindowInsets(view, insets);
		return insets;
	}

	public VvcWindowInsetsListener(int ignored) {}
}
