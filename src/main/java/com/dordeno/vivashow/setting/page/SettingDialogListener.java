package com.dordeno.vivashow.setting.page;

import com.dordeno.vivashow.dialog.CommonDialog;

/**
 * On any button click, hands the dialog to SettingActivity.dismissDialog. The int constructor
 * ignores its argument.
 */
public final class SettingDialogListener implements CommonDialog.ButtonListener {
    public SettingDialogListener() {
    }

    @Override // com.dordeno.vivashow.dialog.CommonDialog.ButtonListener
    public final void onButtonClick(CommonDialog commonDialog) {
        SettingActivity.dismissDialog(commonDialog);
    }

    public SettingDialogListener(int i) {
    }
}
