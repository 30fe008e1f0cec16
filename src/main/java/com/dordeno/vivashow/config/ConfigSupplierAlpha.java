/*
 * Wraps AdSettings.createAlphaConfig as a no-argument Kotlin Function0, so each invoke call
 * returns whatever that factory builds.
 */
package com.dordeno.vivashow.config;

import kotlin.jvm.functions.Function0;

public final class ConfigSupplierAlpha implements Function0
{
    public ConfigSupplierAlpha() {}

    @Override
    public final Object invoke() {
        return AdSettings.createAlphaConfig();
    }

    public ConfigSupplierAlpha(int i) {}
}
