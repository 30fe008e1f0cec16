/*
 * Kotlin no-argument function that reads AdConfigMgr.INSTANCE.getAdAllConfig() anew on every
 * invoke and returns the result.
 */
package com.garvotia.mast.studio;

import com.dordeno.vivashow.ad.AdConfigMgr;

import kotlin.jvm.functions.Function0;

public final class AdInstanceSupplier implements Function0 {
    public AdInstanceSupplier() {}

    @Override
    public final Object invoke() {
        return AdConfigMgr.INSTANCE.getAdAllConfig();
    }

    public AdInstanceSupplier(int i) {}
}
