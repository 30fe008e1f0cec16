/*
 * Adapts AdSettings.createRhoConfig to Kotlin's Function0, so each invoke call returns that
 * factory's result.
 */
package com.dordeno.vivashow.config;

import kotlin.jvm.functions.Function0;

public final class ConfigSupplierRho implements Function0
{
    public ConfigSupplierRho() {}

    @Override
    public final Object invoke() {
        return AdSettings.createRhoConfig();
    }

    public ConfigSupplierRho(int i) {}
}
