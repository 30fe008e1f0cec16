/*
 * Mast editor step callback that passes each step index to
 * TemplateWheelPresenterImpl.ignoreAdTrack.
 */
package com.selterel.garvotia.module.tool.editor.misc.preview;

import launcher.MastEditorLauncher;

public final class WheelMastStepCallback implements MastEditorLauncher.MastStepCallback {

    @Override
    public final void onStep(int it) {
        TemplateWheelPresenterImpl.ignoreAdTrack(it);
    }
}
