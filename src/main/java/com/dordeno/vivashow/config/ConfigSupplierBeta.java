/*
 * Adapts AdSettings.createBetaConfig to Kotlin's Function0, so each invoke call returns that
 * factory's result.
 */
package com.dordeno.vivashow.config;

import kotlin.jvm.functions.Function0;

public final class ConfigSupplierBeta implements Function0
{
    public ConfigSupplierBeta() {}

    @Override
    public final Object invoke() {
        return AdSettings.createBetaConfig();
    }

    public ConfigSupplierBeta(int i) {}
}
