/*
 * Opens the hybrid JSBridge debug page through the hybrid page service, passing its URL under key
 * "u" in a plain Bundle. The current time in milliseconds is appended as the query string, so
 * every open uses a distinct URL.
 */
package com.selterel.vidbox.plugin;

import android.os.Bundle;

import com.dordeno.vivashow.router.ModuleServiceMgr;
import com.selterel.garvotia.module.service.h5.IVidHybirdService;

import pluginbase.VidBoxPlugin;

public class StartDebugHybridPlugin extends VidBoxPlugin {
    @Override
    public void onInit() {

    }

    @Override
    public void onStart() {
        IVidHybirdService vidHybirdService = ModuleServiceMgr.getService(IVidHybirdService.class);
        Bundle bundle = new Bundle();
        bundle.putString("u", "https://rc.app.example/web/HybridDebug/index.html?" + System.currentTimeMillis());
        vidHybirdService.startPage(getContext(), bundle);
    }

    @Override
    public void onStop() {

    }

    @Override
    public String getTitle() {
        return "JSBridge 调试";
    }

    @Override
    public String getKey() {
        return StartDebugHybridPlugin.class.getSimpleName();
    }
}
