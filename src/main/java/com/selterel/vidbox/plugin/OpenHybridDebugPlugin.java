/*
 * Turns on inspect debugging for hybrid pages by creating a hybriddebug path under the external
 * storage root with FileUtil, then confirms with a toast. Nothing here removes that path, and init
 * and stop are empty.
 */
package com.selterel.vidbox.plugin;

import android.os.Environment;
import android.widget.Toast;

import appcontext.AppContextHolder;

import com.elnerex.mobile.h5api.util.FileUtil;
import com.brareza.vivashow.library.commonutils.ToastUtils;

import java.io.File;

import pluginbase.VidBoxPlugin;

public class OpenHybridDebugPlugin extends VidBoxPlugin {

    @Override
    public void onInit() {

    }

    @Override
    public void onStart() {
        String path = Environment.getExternalStorageDirectory().getPath() + File.separator + "hybriddebug";
        FileUtil.create(path);
        // The toast shows whatever happened in create, because its result is never checked.
        ToastUtils.showToast(AppContextHolder.getContext(), "已开启", Toast.LENGTH_SHORT);
    }

    @Override
    public void onStop() {

    }

    @Override
    public String getTitle() {
        return "开启inspect调试";
    }

    @Override
    public String getKey() {
        return OpenHybridDebugPlugin.class.getSimpleName();
    }
}
