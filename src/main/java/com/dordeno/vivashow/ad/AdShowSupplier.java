/*
 * A Kotlin Function0 whose invoke returns H5InterstitialAdHelper.INSTANCE.getSpKeyEnterPageCount()
 * each call; the int constructor ignores its argument.
 */
package com.dordeno.vivashow.ad;

import kotlin.jvm.functions.Function0;

public final class AdShowSupplier implements Function0 {
    public AdShowSupplier() {
    }

    @Override
    public final Object invoke() {
        return H5InterstitialAdHelper.INSTANCE.getSpKeyEnterPageCount();
    }

    public AdShowSupplier(int i) {
    }
}
