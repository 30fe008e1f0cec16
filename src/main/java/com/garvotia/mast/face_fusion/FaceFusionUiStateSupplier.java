/*
 * Kotlin no-argument function that builds and returns a fresh FaceFusionUiState on every invoke.
 */
package com.garvotia.mast.face_fusion;

import kotlin.jvm.functions.Function0;

public final class FaceFusionUiStateSupplier implements Function0 {
    public FaceFusionUiStateSupplier() {}

    @Override
    public final Object invoke() {
        return new FaceFusionUiState();
    }

    public FaceFusionUiStateSupplier(int i) {}
}
