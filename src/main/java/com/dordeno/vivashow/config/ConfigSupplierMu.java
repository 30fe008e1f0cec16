/*
 * Exposes PersonalConfigs.INSTANCE.getRecommendConfigKey as a Kotlin Function0; each invoke calls
 * that getter again, nothing is cached here.
 */
package com.dordeno.vivashow.config;

import kotlin.jvm.functions.Function0;

public final class ConfigSupplierMu implements Function0
{
    public ConfigSupplierMu() {}

    @Override
    public final Object invoke() {
        return PersonalConfigs.INSTANCE.getRecommendConfigKey();
    }

    public ConfigSupplierMu(int i) {}
}
