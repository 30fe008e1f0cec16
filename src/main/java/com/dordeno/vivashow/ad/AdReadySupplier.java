/*
 * A Kotlin Function0 whose invoke returns
 * H5InterstitialAdHelper.INSTANCE.getSpKeyLastEnterPageTime() on each call; the int constructor
 * ignores its argument.
 */
package com.dordeno.vivashow.ad;

import kotlin.jvm.functions.Function0;

public final class AdReadySupplier implements Function0 {
    public AdReadySupplier() {
    }

    @Override
    public final Object invoke() {
        return H5InterstitialAdHelper.INSTANCE.getSpKeyLastEnterPageTime();
    }

    public AdReadySupplier(int i) {
    }
}
