/*
 * Adapts AdSettings.createIotaConfig to Kotlin's Function0, so each invoke call returns that
 * factory's result.
 */
package com.dordeno.vivashow.config;

import kotlin.jvm.functions.Function0;

public final class ConfigSupplierIota implements Function0
{
    public ConfigSupplierIota() {}

    @Override
    public final Object invoke() {
        return AdSettings.createIotaConfig();
    }

    public ConfigSupplierIota(int i) {}
}
