/*
 * A Kotlin Function0 whose invoke returns
 * TemplateVVCEditorFragment.createExportStateDialogFragment(); the int constructor ignores its
 * argument.
 */
package com.selterel.garvotia.module.tool.editor.misc.ui;

import kotlin.jvm.functions.Function0;

public final class TemplateVVCLabelSupplier implements Function0 {

    public TemplateVVCLabelSupplier() {
    }

    @Override
    public final Object invoke() {
        return TemplateVVCEditorFragment.createExportStateDialogFragment();
    }

    public TemplateVVCLabelSupplier(int i) {
    }
}
