/*
 * Function0 whose invoke returns the result of AdSettings.getSupplierKConfig() on each call; the
 * int constructor ignores its argument.
 */
package com.dordeno.vivashow.config;

import kotlin.jvm.functions.Function0;

public final class ConfigSupplierK implements Function0 {
    public ConfigSupplierK() {
    }

    @Override
    public final Object invoke() {
        return AdSettings.getSupplierKConfig();
    }

    public ConfigSupplierK(int i) {
    }
}
