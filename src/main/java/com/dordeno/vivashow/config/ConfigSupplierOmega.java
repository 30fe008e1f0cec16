/*
 * Wraps AdSettings.createOmegaConfig as a no-argument Kotlin Function0, so each invoke call
 * returns whatever that factory builds.
 */
package com.dordeno.vivashow.config;

import kotlin.jvm.functions.Function0;

public final class ConfigSupplierOmega implements Function0
{
    public ConfigSupplierOmega() {}

    @Override
    public final Object invoke() {
        return AdSettings.createOmegaConfig();
    }

    public ConfigSupplierOmega(int i) {}
}
