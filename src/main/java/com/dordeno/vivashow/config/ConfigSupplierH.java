/*
 * Function0 whose invoke returns the result of AdSettings.getSupplierHConfig() on each call; the
 * int constructor ignores its argument.
 */
package com.dordeno.vivashow.config;

import kotlin.jvm.functions.Function0;

public final class ConfigSupplierH implements Function0 {
    public ConfigSupplierH() {
    }

    @Override
    public final Object invoke() {
        return AdSettings.getSupplierHConfig();
    }

    public ConfigSupplierH(int i) {
    }
}
