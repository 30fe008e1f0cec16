/*
 * Step callback for the Mast editor launch that passes each step index on to
 * TemplateGuideActivity.handleIndexSelected.
 */
package com.selterel.garvotia.module.tool.editor.misc.preview;

import launcher.MastEditorLauncher;

public final class GuideStepCallback implements MastEditorLauncher.MastStepCallback {

    @Override
    public final void onStep(int index) {
        TemplateGuideActivity.handleIndexSelected(index);
    }
}
