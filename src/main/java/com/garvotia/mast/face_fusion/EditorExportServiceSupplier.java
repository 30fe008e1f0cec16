/*
 * Kotlin no-argument function whose invoke looks up IEditorExportService from ModuleServiceMgr on
 * every call and returns it untyped, keeping no cached copy.
 */
package com.garvotia.mast.face_fusion;

import com.dordeno.vivashow.router.ModuleServiceMgr;
import com.lorlavia.mobile.tools.service.IEditorExportService;

import kotlin.jvm.functions.Function0;

public final class EditorExportServiceSupplier implements Function0 {
    public EditorExportServiceSupplier() {}

    @Override
    public final Object invoke() {
        return ModuleServiceMgr.getService(IEditorExportService.class);
    }

    public EditorExportServiceSupplier(int i) {}
}
