/*
 * Kotlin Function0 that returns GalleryForToolsActivity.getDefaultStatusPath() each time it is
 * invoked.
 */
package com.selterel.vivashow;

import kotlin.jvm.functions.Function0;

public final class GalleryToolsSupplier implements Function0 {
	public GalleryToolsSupplier() {}

	@Override
	public final Object invoke() {
		return GalleryForToolsActivity.getDefaultStatusPath();
	}

	public GalleryToolsSupplier(int ignored) {}
}
