/*
 * Kotlin no-argument function that does nothing and returns Unit, for callers that require a
 * callback.
 */
package com.garvotia.mast.studio;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class EmptyUnitCallback implements Function0 {
    public EmptyUnitCallback() {}

    @Override
    public final Object invoke() {
        return Unit.INSTANCE;
    }

    public EmptyUnitCallback(int i) {}
}
