/*
 * VVC editor step callback that passes each step index to
 * TemplateWheelPresenterImpl.reportAdEvent.
 */
package com.selterel.garvotia.module.tool.editor.misc.preview;

import launcher.VvcEditorLauncher;

public final class WheelVvcStepCallback implements VvcEditorLauncher.VvcStepCallback {

    @Override
    public final void onStep(int it) {
        TemplateWheelPresenterImpl.reportAdEvent(it);
    }
}
