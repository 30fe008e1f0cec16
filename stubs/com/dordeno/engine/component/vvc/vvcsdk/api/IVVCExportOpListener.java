// Stand-in for the VVC engine SDK's export operation listener (not rebuilt): the steps of an
// export as IVVCExport reports them.
package com.dordeno.engine.component.vvc.vvcsdk.api;

import xiaoying.engine.base.QSessionState;

public interface IVVCExportOpListener {
    void onPreExport();

    void onGoingExport(int percent);

    void onFinishExport(String path, long duration);

    void onCancelExport();

    void onFailExport(int failCode);

    void onSessionStatus(QSessionState sessionState);
}
