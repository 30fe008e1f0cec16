/*
 * Adapts AdSettings.createXiConfig to Kotlin's Function0, so each invoke call returns that
 * factory's result.
 */
package com.dordeno.vivashow.config;

import kotlin.jvm.functions.Function0;

public final class ConfigSupplierXi implements Function0
{
    public ConfigSupplierXi() {}

    @Override
    public final Object invoke() {
        return AdSettings.createXiConfig();
    }

    public ConfigSupplierXi(int i) {}
}
