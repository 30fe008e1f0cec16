/*
 * Adapts AdSettings.createNuConfig to Kotlin's Function0, so each invoke call returns that
 * factory's result.
 */
package com.dordeno.vivashow.config;

import kotlin.jvm.functions.Function0;

public final class ConfigSupplierNu implements Function0
{
    public ConfigSupplierNu() {}

    @Override
    public final Object invoke() {
        return AdSettings.createNuConfig();
    }

    public ConfigSupplierNu(int i) {}
}
