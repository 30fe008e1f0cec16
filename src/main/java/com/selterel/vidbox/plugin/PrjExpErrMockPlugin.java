/*
 * Lets a tester enter an export error code to mock. A MockDialogHelper input view is shown in a
 * dialog, and its listener parses the entered text into the static ExportErrorConfig.mockErrCode,
 * then closes the dialog.
 */
package com.selterel.vidbox.plugin;

import android.app.AlertDialog;
import android.view.View;

import com.dordeno.vivashow.config.ExportErrorConfig;

import dialog.MockDialogHelper;

import pluginbase.VidBoxPlugin;

public class PrjExpErrMockPlugin extends VidBoxPlugin {

    @Override
    public void onInit() {
    }

    @Override
    public void onStart() {
        MockDialogHelper helper = new MockDialogHelper(0);
        helper.context = getContext();
        View view = helper.createView();

        AlertDialog alertDialog = new AlertDialog.Builder(getContext())
                .setView(view).show();

        helper.listener = number -> {
            // Whitespace is trimmed before parsing, so " 42 " stores 42. Non-numeric text is
            // ignored and dismiss is skipped, so the dialog stays open.
            try {
                ExportErrorConfig.mockErrCode = Integer.parseInt(number.trim());
            } catch (NumberFormatException e) {
                return;
            }
            alertDialog.dismiss();
        };
    }

    @Override
    public void onStop() {
    }

    @Override
    public String getTitle() {
        return "导出错误模拟";
    }

    @Override
    public String getKey() {
        return PrjExpErrMockPlugin.class.getSimpleName();
    }
}
