/*
 * Step callback for the VVC editor launch that resets the shared EditSession whatever step index
 * it receives.
 */
package com.selterel.garvotia.module.tool.editor.misc.preview;

import launcher.VvcEditorLauncher;

public final class GuideDismissCallback implements VvcEditorLauncher.VvcStepCallback {

    @Override
    public final void onStep(int index) {
        TemplateGuideActivity.resetSessionOnCallback(index);
    }
}
