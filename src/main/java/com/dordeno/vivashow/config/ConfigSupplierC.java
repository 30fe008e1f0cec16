/*
 * Function0 whose invoke returns the result of AdSettings.getSupplierCConfig() on each call; the
 * int constructor ignores its argument.
 */
package com.dordeno.vivashow.config;

import kotlin.jvm.functions.Function0;

public final class ConfigSupplierC implements Function0 {
    public ConfigSupplierC() {
    }

    @Override
    public final Object invoke() {
        return AdSettings.getSupplierCConfig();
    }

    public ConfigSupplierC(int i) {
    }
}
