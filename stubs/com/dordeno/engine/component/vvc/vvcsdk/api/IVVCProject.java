// Stand-in for the VVC engine SDK's project (com.dordeno.engine.component.vvc.vvcsdk.api, not
// rebuilt): a loaded VVC template project with its player, its source edits and its export.
package com.dordeno.engine.component.vvc.vvcsdk.api;

import android.graphics.Bitmap;

import com.dordeno.engine.component.vvc.vvcsdk.util.VeMSize;

public interface IVVCProject {
    IVVCPlayerAPI getVVCPlayerAPI();

    IVVCSourceOperateAPI getVVCSourceOperateAPI();

    IVVCExport createExportAPI();

    String getProjectPath();

    VeMSize getStreamSize();

    /** Length of the project in ms. */
    int getDuration();

    /** How many clip or picture-in-picture slots the user may fill. */
    int getCanOperateCount();

    Bitmap getPrjThumb(int time, boolean origin, boolean async);

    void onDestroy();
}
