/*
 * Wraps AdSettings.createEpsilonConfig as a no-argument Kotlin Function0, so each invoke call
 * returns whatever that factory builds.
 */
package com.dordeno.vivashow.config;

import kotlin.jvm.functions.Function0;

public final class ConfigSupplierEpsilon implements Function0
{
    public ConfigSupplierEpsilon() {}

    @Override
    public final Object invoke() {
        return AdSettings.createEpsilonConfig();
    }

    public ConfigSupplierEpsilon(int i) {}
}
