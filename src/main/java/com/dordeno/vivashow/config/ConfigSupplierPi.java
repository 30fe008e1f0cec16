/*
 * Adapts AdSettings.createPiConfig to Kotlin's Function0, so each invoke call returns that
 * factory's result.
 */
package com.dordeno.vivashow.config;

import kotlin.jvm.functions.Function0;

public final class ConfigSupplierPi implements Function0
{
    public ConfigSupplierPi() {}

    @Override
    public final Object invoke() {
        return AdSettings.createPiConfig();
    }

    public ConfigSupplierPi(int i) {}
}
