/*
 * Opens any URL a tester types in a hybrid web page. A MockDialogHelper input view is shown in a
 * dialog, and its listener hands the text to the hybrid page service under key "u",
 * then closes the dialog.
 */
package com.selterel.vidbox.plugin;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;

import androidx.core.os.BundleKt;
import kotlin.Pair;
import com.dordeno.vivashow.router.ModuleServiceMgr;
import com.selterel.vidbox.R;
import com.selterel.garvotia.module.service.h5.IVidHybirdService;

import dialog.MockDialogHelper;

import pluginbase.VidBoxPlugin;

public class UrlJumpPlugin extends VidBoxPlugin {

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

        // The listener is attached after the dialog is shown and captures it, so dismiss closes
        // this same dialog. The text is passed on as entered, with no trimming or checks.
        helper.listener = url -> {
            IVidHybirdService vidHybirdService = ModuleServiceMgr.getService(IVidHybirdService.class);
            Bundle bundle = BundleKt.bundleOf(new Pair<>("u", url));
            vidHybirdService.startPage(getContext(), bundle);

            alertDialog.dismiss();

        };
    }

    @Override
    public void onStop() {

    }

    @Override
    public int getIcon() {
        return R.drawable.lorlavia_vidbox_link;
    }

    @Override
    public String getTitle() {
        return "Url跳转";
    }

    @Override
    public String getKey() {
        return UrlJumpPlugin.class.getSimpleName();
    }
}
