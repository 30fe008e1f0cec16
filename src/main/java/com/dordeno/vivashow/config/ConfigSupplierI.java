/*
 * Function0 whose invoke returns the result of AdSettings.getSupplierIConfig() on each call; the
 * int constructor ignores its argument.
 */
package com.dordeno.vivashow.config;

import kotlin.jvm.functions.Function0;

public final class ConfigSupplierI implements Function0 {
    public ConfigSupplierI() {
    }

    @Override
    public final Object invoke() {
        return AdSettings.getSupplierIConfig();
    }

    public ConfigSupplierI(int i) {
    }
}
