/*
 * Function0 whose invoke returns the result of AdSettings.getSupplierMConfig() on each call; the
 * int constructor ignores its argument.
 */
package com.dordeno.vivashow.config;

import kotlin.jvm.functions.Function0;

public final class ConfigSupplierM implements Function0 {
    public ConfigSupplierM() {
    }

    @Override
    public final Object invoke() {
        return AdSettings.getSupplierMConfig();
    }

    public ConfigSupplierM(int i) {
    }
}
