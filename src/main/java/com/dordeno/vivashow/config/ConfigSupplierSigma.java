/*
 * Wraps AdSettings.createSigmaConfig as a no-argument Kotlin Function0, so each invoke call
 * returns whatever that factory builds.
 */
package com.dordeno.vivashow.config;

import kotlin.jvm.functions.Function0;

public final class ConfigSupplierSigma implements Function0
{
    public ConfigSupplierSigma() {}

    @Override
    public final Object invoke() {
        return AdSettings.createSigmaConfig();
    }

    public ConfigSupplierSigma(int i) {}
}
