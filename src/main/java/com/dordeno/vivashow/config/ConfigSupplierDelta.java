/*
 * Wraps AdSettings.createDeltaConfig as a no-argument Kotlin Function0, so each invoke call
 * returns whatever that factory builds.
 */
package com.dordeno.vivashow.config;

import kotlin.jvm.functions.Function0;

public final class ConfigSupplierDelta implements Function0
{
    public ConfigSupplierDelta() {}

    @Override
    public final Object invoke() {
        return AdSettings.createDeltaConfig();
    }

    public ConfigSupplierDelta(int i) {}
}
