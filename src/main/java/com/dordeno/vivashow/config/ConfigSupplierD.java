/*
 * Function0 whose invoke returns the result of AdSettings.getSupplierDConfig() on each call; the
 * int constructor ignores its argument.
 */
package com.dordeno.vivashow.config;

import kotlin.jvm.functions.Function0;

public final class ConfigSupplierD implements Function0 {
    public ConfigSupplierD() {
    }

    @Override
    public final Object invoke() {
        return AdSettings.getSupplierDConfig();
    }

    public ConfigSupplierD(int i) {
    }
}
