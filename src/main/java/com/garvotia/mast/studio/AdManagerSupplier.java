/*
 * Kotlin no-argument function that returns whatever UltimateActivity.createAdManager2() produces,
 * calling it on every invoke.
 */
package com.garvotia.mast.studio;

import kotlin.jvm.functions.Function0;

public final class AdManagerSupplier implements Function0 {
    public AdManagerSupplier() {}

    @Override
    public final Object invoke() {
        return UltimateActivity.createAdManager2();
    }

    public AdManagerSupplier(int i) {}
}
