package com.garvotia.mast.face_fusion;

import kotlin.jvm.functions.Function0;

/**
 * Kotlin function object that fetches the editor export service on each invoke.
 */
public final class EditorExportServiceSupplier implements Function0 {
    public EditorExportServiceSupplier() {}

    @Override
    public final Object invoke() {
        return FaceFusionHelper.fetchEditorExportService();
    }

    public EditorExportServiceSupplier(int i) {}
}
