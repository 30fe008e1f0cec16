/*
 * Kotlin Function1 that casts its argument to Throwable and returns what
 * GalleryTemplateActivity.logException gives for it; a non-Throwable argument throws
 * ClassCastException.
 */
package com.selterel.vivashow;

import kotlin.jvm.functions.Function1;

public final class TemplateErrorHandler implements Function1 {
	public TemplateErrorHandler() {}

	@Override
	public final Object invoke(Object it) {
		return GalleryTemplateActivity.logException((Throwable) it);
	}

	public TemplateErrorHandler(int ignored) {}
}
