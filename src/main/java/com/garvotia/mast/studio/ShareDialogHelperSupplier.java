/*
 * Kotlin no-argument function that returns UltimateActivity.getLazyShareDialogHelper(), calling it
 * again on every invoke with nothing cached.
 */
package com.garvotia.mast.studio;

import kotlin.jvm.functions.Function0;

public final class ShareDialogHelperSupplier implements Function0 {
    public ShareDialogHelperSupplier() {}

    @Override
    public final Object invoke() {
        return UltimateActivity.getLazyShareDialogHelper();
    }

    public ShareDialogHelperSupplier(int i) {}
}
