/*
 * A Kotlin Function0 whose invoke returns H5InterstitialAdHelper.INSTANCE.getAdLoader() on each
 * call; the int constructor ignores its argument.
 */
package com.dordeno.vivashow.ad;

import kotlin.jvm.functions.Function0;

public final class AdConfigSupplier implements Function0 {
    public AdConfigSupplier() {
    }

    @Override
    public final Object invoke() {
        return H5InterstitialAdHelper.INSTANCE.getAdLoader();
    }

    public AdConfigSupplier(int i) {
    }
}
