/*
 * Wraps AdSettings.createThetaConfig as a no-argument Kotlin Function0, so each invoke call
 * returns whatever that factory builds.
 */
package com.dordeno.vivashow.config;

import kotlin.jvm.functions.Function0;

public final class ConfigSupplierTheta implements Function0
{
    public ConfigSupplierTheta() {}

    @Override
    public final Object invoke() {
        return AdSettings.createThetaConfig();
    }

    public ConfigSupplierTheta(int i) {}
}
