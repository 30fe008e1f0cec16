/*
 * A Kotlin Function0 whose invoke returns the result of calling
 * MultiFaceEffectActivity.newEffectAdapter(); the int constructor ignores its argument.
 */
package com.selterel.garvotia.module.tool.editor.misc.ui;

import kotlin.jvm.functions.Function0;

public final class MultiFaceEffectFlagSupplier implements Function0 {

    public MultiFaceEffectFlagSupplier() {
    }

    @Override
    public final Object invoke() {
        return MultiFaceEffectActivity.newEffectAdapter();
    }

    public MultiFaceEffectFlagSupplier(int i) {
    }
}
