/*
 * Kotlin Function0 that returns a new result of GalleryTemplateActivity.newFaceTooManyDialog() on
 * each invoke.
 */
package com.selterel.vivashow;

import kotlin.jvm.functions.Function0;

public final class FaceTooManyDialogSupplier implements Function0 {
	public FaceTooManyDialogSupplier() {}

	@Override
	public final Object invoke() {
		return GalleryTemplateActivity.newFaceTooManyDialog();
	}

	public FaceTooManyDialogSupplier(int ignored) {}
}
