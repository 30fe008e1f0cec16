/*
 * A Kotlin Function0 that returns LocalMastFragment.provideName() on each invoke; neither
 * constructor keeps any state.
 */
package com.selterel.garvotia.module.tool.editor.misc.ui;

import kotlin.jvm.functions.Function0;

public final class LocalMastNameSupplier implements Function0 {

    public LocalMastNameSupplier() {
    }

    @Override
    public final Object invoke() {
        return LocalMastFragment.provideName();
    }

    public LocalMastNameSupplier(int i) {
    }
}
