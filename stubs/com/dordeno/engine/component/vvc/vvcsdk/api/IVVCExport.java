// Stand-in for the VVC engine SDK's export (not rebuilt): settings, then export, which reports progress
// and the output file to the listener.
package com.dordeno.engine.component.vvc.vvcsdk.api;

import com.dordeno.engine.component.vvc.vvcsdk.model.WatermarkIdlWrapper;

public interface IVVCExport {
    IVVCExport setResolution(int expHDType);

    IVVCExport setFps(int fps);

    IVVCExport setExportPath(String path);

    IVVCExport setWatermarkIdlWrapper(WatermarkIdlWrapper watermark);

    void export(IExportListener listener);

    void cancelExport();

    /** The same export heard through the operation listener (the duration is not known: 0). */
    default void export(IVVCExportOpListener listener) {
        listener.onPreExport();
        export(new IExportListener() {
            public void onExportProgress(int progress) {
                listener.onGoingExport(progress);
            }

            public void onExportSuccess(String path) {
                listener.onFinishExport(path, 0);
            }

            public void onExportFailed(int errCode, String errMsg) {
                listener.onFailExport(errCode);
            }

            public void onExportCancel() {
                listener.onCancelExport();
            }
        });
    }

    interface IExportListener {
        void onExportProgress(int progress);

        void onExportSuccess(String path);

        void onExportFailed(int errCode, String errMsg);

        void onExportCancel();
    }
}
