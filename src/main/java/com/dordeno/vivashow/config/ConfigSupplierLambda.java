/*
 * Wraps AdSettings.createLambdaConfig as a no-argument Kotlin Function0, so each invoke call
 * returns whatever that factory builds.
 */
package com.dordeno.vivashow.config;

import kotlin.jvm.functions.Function0;

public final class ConfigSupplierLambda implements Function0
{
    public ConfigSupplierLambda() {}

    @Override
    public final Object invoke() {
        return AdSettings.createLambdaConfig();
    }

    public ConfigSupplierLambda(int i) {}
}
