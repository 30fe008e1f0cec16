/*
 * Dialog button listener that passes the clicked CommonDialog to the static
 * CloudEditActivity.dismissAdDialog; both constructors build the same stateless object.
 */
package com.garvotia.mast.cloudedit;

import com.dordeno.vivashow.dialog.CommonDialog;

public final class CloudEditDialogListener implements CommonDialog.ButtonListener {
    public CloudEditDialogListener() {}

    @Override // com.dordeno.vivashow.dialog.CommonDialog.ButtonListener
    public final void onButtonClick(CommonDialog commonDialog) {
        CloudEditActivity.dismissAdDialog(commonDialog);
    }

    public CloudEditDialogListener(int i) {}
}
