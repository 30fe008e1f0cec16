/*
 * Adapts AdSettings.createPsiConfig to Kotlin's Function0, so each invoke call returns that
 * factory's result.
 */
package com.dordeno.vivashow.config;

import kotlin.jvm.functions.Function0;

public final class ConfigSupplierPsi implements Function0
{
    public ConfigSupplierPsi() {}

    @Override
    public final Object invoke() {
        return AdSettings.createPsiConfig();
    }

    public ConfigSupplierPsi(int i) {}
}
