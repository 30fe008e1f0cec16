/*
 * A Kotlin Function0 whose invoke calls CloudSpeedUpRewardAdManager.loadSpeedUpConfig() anew each
 * time; the int constructor ignores its argument.
 */
package com.dordeno.vivashow.ad;

import kotlin.jvm.functions.Function0;

public final class AdCacheSupplier implements Function0 {
    public AdCacheSupplier() {
    }

    @Override
    public final Object invoke() {
        return CloudSpeedUpRewardAdManager.loadSpeedUpConfig();
    }

    public AdCacheSupplier(int i) {
    }
}
