/*
 * Kotlin no-argument function that returns EditorLoadingSpeedQueueActivity.getCategoryName(),
 * evaluated fresh on every invoke with nothing cached here.
 */
package com.garvotia.mast.studio;

import kotlin.jvm.functions.Function0;

public final class CategoryNameSupplier implements Function0 {
    public CategoryNameSupplier() {}

    @Override
    public final Object invoke() {
        return EditorLoadingSpeedQueueActivity.getCategoryName();
    }

    public CategoryNameSupplier(int i) {}
}
