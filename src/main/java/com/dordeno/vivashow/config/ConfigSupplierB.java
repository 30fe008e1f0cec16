/*
 * Function0 whose invoke returns the result of AdSettings.getSupplierBConfig() on each call; the
 * int constructor ignores its argument.
 */
package com.dordeno.vivashow.config;

import kotlin.jvm.functions.Function0;

public final class ConfigSupplierB implements Function0 {
    public ConfigSupplierB() {
    }

    @Override
    public final Object invoke() {
        return AdSettings.getSupplierBConfig();
    }

    public ConfigSupplierB(int i) {
    }
}
