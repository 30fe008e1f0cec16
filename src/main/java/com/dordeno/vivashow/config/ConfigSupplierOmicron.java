/*
 * Wraps AdSettings.createOmicronConfig as a no-argument Kotlin Function0, so each invoke call
 * returns whatever that factory builds.
 */
package com.dordeno.vivashow.config;

import kotlin.jvm.functions.Function0;

public final class ConfigSupplierOmicron implements Function0
{
    public ConfigSupplierOmicron() {}

    @Override
    public final Object invoke() {
        return AdSettings.createOmicronConfig();
    }

    public ConfigSupplierOmicron(int i) {}
}
