/*
 * Kotlin no-argument function that returns UltimateActivity.getLazyRewardAdHelper(), calling it
 * anew on each invoke.
 */
package com.garvotia.mast.studio;

import kotlin.jvm.functions.Function0;

public final class RewardAdHelperSupplier implements Function0 {
    public RewardAdHelperSupplier() {}

    @Override
    public final Object invoke() {
        return UltimateActivity.getLazyRewardAdHelper();
    }

    public RewardAdHelperSupplier(int i) {}
}
