/*
 * A Kotlin Function0 whose invoke returns TemplateAdHelper.readInstallTime() on each call; the int
 * constructor ignores its argument.
 */
package com.dordeno.vivashow.ad;

import kotlin.jvm.functions.Function0;

public final class AdSettingsSupplier implements Function0 {
    public AdSettingsSupplier() {
    }

    @Override
    public final Object invoke() {
        return TemplateAdHelper.readInstallTime();
    }

    public AdSettingsSupplier(int i) {
    }
}
