/*
 * Function0 whose invoke returns the result of AdSettings.getSupplierFConfig() on each call; the
 * int constructor ignores its argument.
 */
package com.dordeno.vivashow.config;

import kotlin.jvm.functions.Function0;

public final class ConfigSupplierF implements Function0 {
    public ConfigSupplierF() {
    }

    @Override
    public final Object invoke() {
        return AdSettings.getSupplierFConfig();
    }

    public ConfigSupplierF(int i) {
    }
}
