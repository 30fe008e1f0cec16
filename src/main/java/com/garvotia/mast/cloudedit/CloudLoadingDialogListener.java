/*
 * Dialog button listener that passes the clicked CommonDialog to the static
 * CloudLoadingActivity.dismissStopDialog; both constructors build the same stateless object.
 */
package com.garvotia.mast.cloudedit;

import com.dordeno.vivashow.dialog.CommonDialog;

public final class CloudLoadingDialogListener implements CommonDialog.ButtonListener {
    public CloudLoadingDialogListener() {}

    @Override // com.dordeno.vivashow.dialog.CommonDialog.ButtonListener
    public final void onButtonClick(CommonDialog commonDialog) {
        CloudLoadingActivity.dismissStopDialog(commonDialog);
    }

    public CloudLoadingDialogListener(int i) {}
}
