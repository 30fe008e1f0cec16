/*
 * An emitter source that holds a template mast view holder and four strings. On each onEmit it
 * passes them, with the emitter it was given, to EditorPanelCallback.applyTemplateAndEmit. What
 * gets emitted, and when, is decided by that callee.
 */
package com.selterel.garvotia.module.tool.editor.misc.ui;

import os.Emitter;
import os.EmitterSource;

public final class TemplateMastResetCallback implements EmitterSource {

    /**
     * Captured at construction, so every emission acts on this same holder.
     */
    public final TemplateMastEditorFragment.NormalViewHolder holder;

    public final String firstValue;

    public final String secondValue;

    public final String thirdValue;

    public final String fourthValue;

    /**
     * The values are stored as final fields, so repeated onEmit calls reuse the same arguments.
     */
    public TemplateMastResetCallback(TemplateMastEditorFragment.NormalViewHolder holder, String firstValue, String secondValue, String thirdValue, String fourthValue) {
        this.holder = holder;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
        this.thirdValue = thirdValue;
        this.fourthValue = fourthValue;
    }

    @Override
    public final void onEmit(Emitter emitter) {
        // Applies the stored music path, operation name, music id and title, with the emitter handed
        // through.
        TemplateMastEditorFragment.NormalViewHolder.EditorPanelCallback.applyTemplateAndEmit(this.holder, this.firstValue, this.secondValue, this.thirdValue, this.fourthValue, emitter);
    }
}
