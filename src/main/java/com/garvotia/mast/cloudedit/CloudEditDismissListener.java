/*
 * Dialog dismiss listener that calls the static CloudEditActivity.emptyAction on each dismissal
 * and keeps no state; the int constructor ignores its argument.
 */
package com.garvotia.mast.cloudedit;

import com.dordeno.vivashow.dialog.CommonDialog;

public final class CloudEditDismissListener implements CommonDialog.DismissListener {
    public CloudEditDismissListener() {}

    @Override // com.dordeno.vivashow.dialog.CommonDialog.DismissListener
    public final void onDismiss() {
        CloudEditActivity.emptyAction();
    }

    public CloudEditDismissListener(int i) {}
}
