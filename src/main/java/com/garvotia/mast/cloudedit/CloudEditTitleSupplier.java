/*
 * Kotlin no-argument function whose invoke returns, as an untyped Object, whatever the static
 * CloudEditActivity.obtainAdManager gives back.
 */
package com.garvotia.mast.cloudedit;

import kotlin.jvm.functions.Function0;

public final class CloudEditTitleSupplier implements Function0 {
    public CloudEditTitleSupplier() {}

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return CloudEditActivity.obtainAdManager();
    }

    public CloudEditTitleSupplier(int i) {}
}
