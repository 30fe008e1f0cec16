/*
 * Adapts FbPlacementTracker.fourthPlacement() to a Kotlin Function0 for callers needing a
 * no-argument function; the int constructor argument is unused.
 */
package com.brareza.status.video.edit.helper;

import kotlin.jvm.functions.Function0;

public final class FourthPlacementSupplier implements Function0 {
    public FourthPlacementSupplier() {}

    @Override
    public final Object invoke() {
        return FbPlacementTracker.fourthPlacement();
    }

    public FourthPlacementSupplier(int i) {}
}
