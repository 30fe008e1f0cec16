package com.dordeno.vivashow.base;

import com.dordeno.vivashow.dialog.CommonDialog;

/**
 * Its only action is to dismiss the clicked dialog. The int constructor ignores its argument.
 */
public final class DialogDismissHandler implements CommonDialog.ButtonListener {
    public DialogDismissHandler() {}

    public DialogDismissHandler(int i) {}

    @Override
    public void onButtonClick(CommonDialog commonDialog) {
        commonDialog.dismiss();
    }
}
