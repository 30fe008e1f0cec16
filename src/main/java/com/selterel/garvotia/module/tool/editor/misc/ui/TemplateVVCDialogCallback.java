/*
 * A CommonDialog button listener that passes the clicked dialog to
 * TemplateVVCEditorFragment.onVidDialogBack. It keeps no state, and its int constructor ignores
 * the argument.
 */
package com.selterel.garvotia.module.tool.editor.misc.ui;

import com.dordeno.vivashow.dialog.CommonDialog;

public final class TemplateVVCDialogCallback implements CommonDialog.ButtonListener {

    public TemplateVVCDialogCallback() {
    }

    @Override
    public final void onClick(CommonDialog commonDialog) {
        TemplateVVCEditorFragment.onVidDialogBack(commonDialog);
    }

    public TemplateVVCDialogCallback(int i) {
    }
}
