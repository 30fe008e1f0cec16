package com.garvotia.mast.face_fusion;

import kotlin.jvm.functions.Function0;

/**
 * Kotlin function object that returns FaceFusionHelper's service on each invoke.
 */
public final class AstServiceSupplier implements Function0 {
    public AstServiceSupplier() {}

    @Override
    public final Object invoke() {
        return FaceFusionHelper.getImAstService();
    }

    public AstServiceSupplier(int i) {}
}
