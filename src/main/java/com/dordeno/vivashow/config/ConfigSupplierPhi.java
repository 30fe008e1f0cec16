/*
 * Adapts AdSettings.createPhiConfig to Kotlin's Function0, so each invoke call returns that
 * factory's result.
 */
package com.dordeno.vivashow.config;

import kotlin.jvm.functions.Function0;

public final class ConfigSupplierPhi implements Function0
{
    public ConfigSupplierPhi() {}

    @Override
    public final Object invoke() {
        return AdSettings.createPhiConfig();
    }

    public ConfigSupplierPhi(int i) {}
}
