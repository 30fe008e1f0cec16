/*
 * Passes the clicked CommonDialog to SettingActivity.dismissDialog on each click.
 */
package com.dordeno.vivashow.setting.page;

import com.dordeno.vivashow.dialog.CommonDialog;

public final class SettingDialogListener implements CommonDialog.OnClickListener {
    public SettingDialogListener() {
    }

    @Override // com.dordeno.vivashow.dialog.CommonDialog.OnClickListener
    public final void onClick(CommonDialog commonDialog) {
        SettingActivity.dismissDialog(commonDialog);
    }

    /**
     * Ignores its argument and behaves like the no-argument constructor.
     */
    public SettingDialogListener(int i) {
    }
}
