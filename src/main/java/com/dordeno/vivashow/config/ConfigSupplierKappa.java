/*
 * Wraps AdSettings.createKappaConfig as a no-argument Kotlin Function0, so each invoke call
 * returns whatever that factory builds.
 */
package com.dordeno.vivashow.config;

import kotlin.jvm.functions.Function0;

public final class ConfigSupplierKappa implements Function0
{
    public ConfigSupplierKappa() {}

    @Override
    public final Object invoke() {
        return AdSettings.createKappaConfig();
    }

    public ConfigSupplierKappa(int i) {}
}
