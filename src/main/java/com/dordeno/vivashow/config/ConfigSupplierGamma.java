/*
 * Wraps AdSettings.createGammaConfig as a no-argument Kotlin Function0, so each invoke call
 * returns whatever that factory builds.
 */
package com.dordeno.vivashow.config;

import kotlin.jvm.functions.Function0;

public final class ConfigSupplierGamma implements Function0
{
    public ConfigSupplierGamma() {}

    @Override
    public final Object invoke() {
        return AdSettings.createGammaConfig();
    }

    public ConfigSupplierGamma(int i) {}
}
