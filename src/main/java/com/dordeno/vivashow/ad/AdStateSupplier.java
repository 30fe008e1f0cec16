/*
 * A Kotlin Function0 whose invoke calls AppOpenAdManager.Companion.resetProcessing() and returns
 * its result; the int constructor ignores its argument.
 */
package com.dordeno.vivashow.ad;

import kotlin.jvm.functions.Function0;

public final class AdStateSupplier implements Function0 {
    public AdStateSupplier() {
    }

    @Override
    public final Object invoke() {
        return AppOpenAdManager.Companion.resetProcessing();
    }

    public AdStateSupplier(int i) {
    }
}
