/*
 * Function0 whose invoke returns the result of AdSettings.getSupplierJConfig() on each call; the
 * int constructor ignores its argument.
 */
package com.dordeno.vivashow.config;

import kotlin.jvm.functions.Function0;

public final class ConfigSupplierJ implements Function0 {
    public ConfigSupplierJ() {
    }

    @Override
    public final Object invoke() {
        return AdSettings.getSupplierJConfig();
    }

    public ConfigSupplierJ(int i) {
    }
}
