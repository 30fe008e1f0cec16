package com.garvotia.mast.face_fusion;

import com.dordeno.vivashow.router.ModuleServiceMgr;
import com.lorlavia.mobile.tools.service.mast.ImAstService;

import kotlin.jvm.functions.Function0;

/**
 * Kotlin function object that returns the ImAstService from ModuleServiceMgr on each invoke, as
 * FaceFusionHelper's imAstService lazy does.
 */
public final class AstServiceSupplier implements Function0 {
    public AstServiceSupplier() {}

    @Override
    public final Object invoke() {
        return ModuleServiceMgr.getService(ImAstService.class);
    }

    public AstServiceSupplier(int i) {}
}
