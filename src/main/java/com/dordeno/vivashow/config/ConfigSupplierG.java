/*
 * Function0 whose invoke returns the result of AdSettings.getSupplierGConfig() on each call; the
 * int constructor ignores its argument.
 */
package com.dordeno.vivashow.config;

import kotlin.jvm.functions.Function0;

public final class ConfigSupplierG implements Function0 {
    public ConfigSupplierG() {
    }

    @Override
    public final Object invoke() {
        return AdSettings.getSupplierGConfig();
    }

    public ConfigSupplierG(int i) {
    }
}
