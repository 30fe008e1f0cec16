/*
 * Adapts FbPlacementTracker.thirdPlacement() to a Kotlin Function0 for callers needing a
 * no-argument function; the int constructor argument is unused.
 */
package com.brareza.status.video.edit.helper;

import kotlin.jvm.functions.Function0;

public final class ThirdPlacementSupplier implements Function0 {
    public ThirdPlacementSupplier() {}

    @Override
    public final Object invoke() {
        return FbPlacementTracker.thirdPlacement();
    }

    public ThirdPlacementSupplier(int i) {}
}
