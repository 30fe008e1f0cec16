/*
 * Kotlin no-argument function that returns EditorLoadingSpeedQueueActivity.getTemplate(), looked
 * up again on each invoke.
 */
package com.garvotia.mast.studio;

import kotlin.jvm.functions.Function0;

public final class TemplateSupplier implements Function0 {
    public TemplateSupplier() {}

    @Override
    public final Object invoke() {
        return EditorLoadingSpeedQueueActivity.getTemplate();
    }

    public TemplateSupplier(int i) {}
}
