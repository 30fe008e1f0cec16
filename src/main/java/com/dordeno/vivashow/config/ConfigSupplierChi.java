/*
 * Adapts AdSettings.createChiConfig to Kotlin's Function0, so each invoke call returns that
 * factory's result.
 */
package com.dordeno.vivashow.config;

import kotlin.jvm.functions.Function0;

public final class ConfigSupplierChi implements Function0
{
    public ConfigSupplierChi() {}

    @Override
    public final Object invoke() {
        return AdSettings.createChiConfig();
    }

    public ConfigSupplierChi(int i) {}
}
