/*
 * A Kotlin Function0 that builds a new SpeedQueueRewardAdPresenter on every invoke; the int
 * constructor ignores its argument.
 */
package com.dordeno.vivashow.ad;

import kotlin.jvm.functions.Function0;

public final class AdPolicySupplier implements Function0 {
    public AdPolicySupplier() {
    }

    @Override
    public final Object invoke() {
        return new SpeedQueueRewardAdPresenter();
    }

    public AdPolicySupplier(int i) {
    }
}
