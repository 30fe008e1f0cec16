/*
 * Kotlin no-argument function that returns UltimateActivity.getCopyHashtagConfig() and calls it
 * again on every invoke rather than caching it.
 */
package com.garvotia.mast.studio;

import kotlin.jvm.functions.Function0;

public final class CopyHashtagConfigSupplier implements Function0 {
    public CopyHashtagConfigSupplier() {}

    @Override
    public final Object invoke() {
        return UltimateActivity.getCopyHashtagConfig();
    }

    public CopyHashtagConfigSupplier(int i) {}
}
