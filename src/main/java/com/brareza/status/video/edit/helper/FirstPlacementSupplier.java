/*
 * Adapts FbPlacementTracker.firstPlacement() to a Kotlin Function0 for callers needing a
 * no-argument function; the int constructor argument is unused.
 */
package com.brareza.status.video.edit.helper;

import kotlin.jvm.functions.Function0;

public final class FirstPlacementSupplier implements Function0 {
    public FirstPlacementSupplier() {}

    @Override
    public final Object invoke() {
        return FbPlacementTracker.firstPlacement();
    }

    public FirstPlacementSupplier(int i) {}
}
