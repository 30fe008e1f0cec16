/*
 * Function0 whose invoke returns the result of AdSettings.getSupplierEConfig() on each call; the
 * int constructor ignores its argument.
 */
package com.dordeno.vivashow.config;

import kotlin.jvm.functions.Function0;

public final class ConfigSupplierE implements Function0 {
    public ConfigSupplierE() {
    }

    @Override
    public final Object invoke() {
        return AdSettings.getSupplierEConfig();
    }

    public ConfigSupplierE(int i) {
    }
}
