/*
 * Dialog click listener that dismisses whichever CommonDialog was clicked; both constructors do
 * nothing, and the int argument is ignored.
 */
package com.dordeno.vivashow.base;

import com.dordeno.vivashow.dialog.CommonDialog;

public final class DialogDismissHandler implements CommonDialog.OnClickListener {
    public DialogDismissHandler() {}

    public DialogDismissHandler(int i) {}

    @Override
    public void onClick(CommonDialog commonDialog) {
        commonDialog.dismiss();
    }
}
