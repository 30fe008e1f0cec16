/*
 * Forwards every dialog dismissal to DialogManager.onCommunitySelectDismiss with the dismissed
 * dialog; both constructors ignore their arguments and no state is kept.
 */
package com.dordeno.vivashow.home.dialog;

import android.content.DialogInterface;

/**
 * 弹窗关闭时交给 DialogManager 处理
 */
public final class ManagerDismissListener implements DialogInterface.OnDismissListener {

    public ManagerDismissListener() {
    }

    public ManagerDismissListener(int i) {
    }

    @Override
    public final void onDismiss(final DialogInterface dialog) {
        DialogManager.onCommunitySelectDismiss(dialog);
    }
}
