/*
 * Adapts FbPlacementTracker.fifthPlacement() to a Kotlin Function0 for callers needing a
 * no-argument function; the int constructor argument is unused.
 */
package com.brareza.status.video.edit.helper;

import kotlin.jvm.functions.Function0;

public final class FifthPlacementSupplier implements Function0 {
    public FifthPlacementSupplier() {}

    @Override
    public final Object invoke() {
        return FbPlacementTracker.fifthPlacement();
    }

    public FifthPlacementSupplier(int i) {}
}
