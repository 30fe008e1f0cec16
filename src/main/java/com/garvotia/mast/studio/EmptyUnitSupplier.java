/*
 * Kotlin no-argument function with no side effect; every invoke just returns Unit.INSTANCE.
 */
package com.garvotia.mast.studio;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class EmptyUnitSupplier implements Function0 {
    public EmptyUnitSupplier() {}

    @Override
    public final Object invoke() {
        return Unit.INSTANCE;
    }

    public EmptyUnitSupplier(int i) {}
}
