/*
 * Adapts AdSettings.createTauConfig to Kotlin's Function0, so each invoke call returns that
 * factory's result.
 */
package com.dordeno.vivashow.config;

import kotlin.jvm.functions.Function0;

public final class ConfigSupplierTau implements Function0
{
    public ConfigSupplierTau() {}

    @Override
    public final Object invoke() {
        return AdSettings.createTauConfig();
    }

    public ConfigSupplierTau(int i) {}
}
