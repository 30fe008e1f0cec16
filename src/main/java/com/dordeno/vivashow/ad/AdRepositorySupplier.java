/*
 * A Kotlin Function0 whose invoke returns AdConfigMgr.INSTANCE.getAdAllConfig() on each call; the
 * int constructor ignores its argument.
 */
package com.dordeno.vivashow.ad;

import kotlin.jvm.functions.Function0;

public final class AdRepositorySupplier implements Function0 {
    public AdRepositorySupplier() {
    }

    @Override
    public final Object invoke() {
        return AdConfigMgr.INSTANCE.getAdAllConfig();
    }

    public AdRepositorySupplier(int i) {
    }
}
