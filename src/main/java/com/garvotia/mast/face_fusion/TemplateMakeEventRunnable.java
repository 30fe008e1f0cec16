/*
 * Runnable that calls the static VideoExportViewModel.postTemplateMakeEvent each time it runs and
 * holds no state of its own.
 */
package com.garvotia.mast.face_fusion;

public final class TemplateMakeEventRunnable implements Runnable {
    public TemplateMakeEventRunnable() {}

    @Override
    public final void run() {
        com.garvotia.mast.studio.VideoExportViewModel.postTemplateMakeEvent();
    }

    public TemplateMakeEventRunnable(int i) {}
}
