/*
 * Function0 whose invoke returns the result of AdSettings.getSupplierAConfig() on each call; the
 * int constructor ignores its argument.
 */
package com.dordeno.vivashow.config;

import kotlin.jvm.functions.Function0;

public final class ConfigSupplierA implements Function0 {
    public ConfigSupplierA() {
    }

    @Override
    public final Object invoke() {
        return AdSettings.getSupplierAConfig();
    }

    public ConfigSupplierA(int i) {
    }
}
