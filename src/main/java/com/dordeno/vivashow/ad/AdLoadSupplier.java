/*
 * A Kotlin Function0 whose invoke returns H5InterstitialAdHelper.INSTANCE.getSpKeyShowAdCount()
 * each call; the int constructor ignores its argument.
 */
package com.dordeno.vivashow.ad;

import kotlin.jvm.functions.Function0;

public final class AdLoadSupplier implements Function0 {
    public AdLoadSupplier() {
    }

    @Override
    public final Object invoke() {
        return H5InterstitialAdHelper.INSTANCE.getSpKeyShowAdCount();
    }

    public AdLoadSupplier(int i) {
    }
}
