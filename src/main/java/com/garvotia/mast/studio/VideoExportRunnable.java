/*
 * Runnable that calls the static VideoExportViewModel.releaseResources() every time it runs.
 */
package com.garvotia.mast.studio;

public final class VideoExportRunnable implements Runnable {
    public VideoExportRunnable() {}

    @Override
    public final void run() {
        VideoExportViewModel.releaseResources();
    }

    public VideoExportRunnable(int i) {}
}
