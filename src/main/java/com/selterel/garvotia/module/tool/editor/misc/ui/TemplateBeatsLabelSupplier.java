/*
 * A Kotlin Function0 whose invoke returns
 * TemplateBeatsEditorFragment.getSharedExportingBannerAdHelper(); the int constructor ignores its
 * argument.
 */
package com.selterel.garvotia.module.tool.editor.misc.ui;

import kotlin.jvm.functions.Function0;

public final class TemplateBeatsLabelSupplier implements Function0 {

    public TemplateBeatsLabelSupplier() {
    }

    @Override
    public final Object invoke() {
        return TemplateBeatsEditorFragment.getSharedExportingBannerAdHelper();
    }

    public TemplateBeatsLabelSupplier(int i) {
    }
}
