/*
 * A Kotlin Function0 whose invoke returns TemplateBeatsEditorFragment.getSharedWatermarkHelper();
 * the int constructor ignores its argument.
 */
package com.selterel.garvotia.module.tool.editor.misc.ui;

import kotlin.jvm.functions.Function0;

public final class TemplateBeatsNameSupplier implements Function0 {

    public TemplateBeatsNameSupplier() {
    }

    @Override
    public final Object invoke() {
        return TemplateBeatsEditorFragment.getSharedWatermarkHelper();
    }

    public TemplateBeatsNameSupplier(int i) {
    }
}
