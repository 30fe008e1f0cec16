/*
 * A Kotlin Function0 whose invoke returns H5InterstitialAdHelper.INSTANCE.getH5GameAdConfig() each
 * call; the int constructor ignores its argument.
 */
package com.dordeno.vivashow.ad;

import kotlin.jvm.functions.Function0;

public final class AdRewardSupplier implements Function0 {
    public AdRewardSupplier() {
    }

    @Override
    public final Object invoke() {
        return H5InterstitialAdHelper.INSTANCE.getH5GameAdConfig();
    }

    public AdRewardSupplier(int i) {
    }
}
