/*
 * Function0 whose invoke returns the result of AdSettings.getSupplierNConfig() on each call; the
 * int constructor ignores its argument.
 */
package com.dordeno.vivashow.config;

import kotlin.jvm.functions.Function0;

public final class ConfigSupplierN implements Function0 {
    public ConfigSupplierN() {
    }

    @Override
    public final Object invoke() {
        return AdSettings.getSupplierNConfig();
    }

    public ConfigSupplierN(int i) {
    }
}
