package com.selterel.vivashow;

import kotlin.jvm.functions.Function0;

/**
 * Stateless. The int constructor ignores its argument.
 */
public final class ToolsNoFaceDialogSupplier implements Function0 {
	public ToolsNoFaceDialogSupplier() {}

	@Override
	public final Object invoke() {
		// Calls the factory on every invoke. Nothing is cached here.
		return GalleryTemplateActivity.newToolsNoFaceDialog();
	}

	public ToolsNoFaceDialogSupplier(int ignored) {}
}
