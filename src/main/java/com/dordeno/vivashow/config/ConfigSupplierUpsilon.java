/*
 * Wraps AdSettings.createUpsilonConfig as a no-argument Kotlin Function0, so each invoke call
 * returns whatever that factory builds.
 */
package com.dordeno.vivashow.config;

import kotlin.jvm.functions.Function0;

public final class ConfigSupplierUpsilon implements Function0
{
    public ConfigSupplierUpsilon() {}

    @Override
    public final Object invoke() {
        return AdSettings.createUpsilonConfig();
    }

    public ConfigSupplierUpsilon(int i) {}
}
