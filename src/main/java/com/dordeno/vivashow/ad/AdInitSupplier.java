/*
 * A Kotlin Function0 whose invoke returns H5InterstitialAdHelper.INSTANCE.getSpKeyLastShowAdTime()
 * each call; the int constructor ignores its argument.
 */
package com.dordeno.vivashow.ad;

import kotlin.jvm.functions.Function0;

public final class AdInitSupplier implements Function0 {
    public AdInitSupplier() {
    }

    @Override
    public final Object invoke() {
        return H5InterstitialAdHelper.INSTANCE.getSpKeyLastShowAdTime();
    }

    public AdInitSupplier(int i) {
    }
}
