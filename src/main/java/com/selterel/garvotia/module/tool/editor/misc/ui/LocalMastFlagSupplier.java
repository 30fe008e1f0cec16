/*
 * A Kotlin Function0 that returns LocalMastFragment.provideFlag() on each invoke; neither
 * constructor keeps any state.
 */
package com.selterel.garvotia.module.tool.editor.misc.ui;

import kotlin.jvm.functions.Function0;

public final class LocalMastFlagSupplier implements Function0 {

    public LocalMastFlagSupplier() {
    }

    @Override
    public final Object invoke() {
        return LocalMastFragment.provideFlag();
    }

    public LocalMastFlagSupplier(int i) {
    }
}
