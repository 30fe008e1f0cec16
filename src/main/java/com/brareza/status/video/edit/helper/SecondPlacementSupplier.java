/*
 * Adapts FbPlacementTracker.secondPlacement() to a Kotlin Function0 for callers needing a
 * no-argument function; the int constructor argument is unused.
 */
package com.brareza.status.video.edit.helper;

import kotlin.jvm.functions.Function0;

public final class SecondPlacementSupplier implements Function0 {
    public SecondPlacementSupplier() {}

    @Override
    public final Object invoke() {
        return FbPlacementTracker.secondPlacement();
    }

    public SecondPlacementSupplier(int i) {}
}
