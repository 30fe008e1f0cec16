/*
 * Adapts AdSettings.createZetaConfig to Kotlin's Function0, so each invoke call returns that
 * factory's result.
 */
package com.dordeno.vivashow.config;

import kotlin.jvm.functions.Function0;

public final class ConfigSupplierZeta implements Function0
{
    public ConfigSupplierZeta() {}

    @Override
    public final Object invoke() {
        return AdSettings.createZetaConfig();
    }

    public ConfigSupplierZeta(int i) {}
}
