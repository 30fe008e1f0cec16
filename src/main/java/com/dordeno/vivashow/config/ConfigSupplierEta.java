/*
 * Adapts AdSettings.createEtaConfig to Kotlin's Function0, so each invoke call returns that
 * factory's result.
 */
package com.dordeno.vivashow.config;

import kotlin.jvm.functions.Function0;

public final class ConfigSupplierEta implements Function0
{
    public ConfigSupplierEta() {}

    @Override
    public final Object invoke() {
        return AdSettings.createEtaConfig();
    }

    public ConfigSupplierEta(int i) {}
}
