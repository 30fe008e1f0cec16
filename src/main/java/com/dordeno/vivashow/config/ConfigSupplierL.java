/*
 * Function0 whose invoke returns the result of AdSettings.getSupplierLConfig() on each call; the
 * int constructor ignores its argument.
 */
package com.dordeno.vivashow.config;

import kotlin.jvm.functions.Function0;

public final class ConfigSupplierL implements Function0 {
    public ConfigSupplierL() {
    }

    @Override
    public final Object invoke() {
        return AdSettings.getSupplierLConfig();
    }

    public ConfigSupplierL(int i) {
    }
}
