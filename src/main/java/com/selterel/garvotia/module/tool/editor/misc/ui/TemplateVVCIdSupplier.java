/*
 * A Kotlin Function0 whose invoke returns TemplateVVCEditorFragment.getWatermarkHelperInstance();
 * the int constructor ignores its argument.
 */
package com.selterel.garvotia.module.tool.editor.misc.ui;

import kotlin.jvm.functions.Function0;

public final class TemplateVVCIdSupplier implements Function0 {

    public TemplateVVCIdSupplier() {
    }

    @Override
    public final Object invoke() {
        return TemplateVVCEditorFragment.getWatermarkHelperInstance();
    }

    public TemplateVVCIdSupplier(int i) {
    }
}
