/*
 * Opens a hybrid web page with gateway request logs. Start fetches the hybrid page service from
 * the module registry and hands it a bundle built from the key "u" and the page URL.
 * Init and stop do nothing.
 */
package com.selterel.vidbox.plugin;

import android.os.Bundle;

import androidx.core.os.BundleKt;
import kotlin.Pair;
import com.dordeno.vivashow.router.ModuleServiceMgr;
import com.selterel.garvotia.module.service.h5.IVidHybirdService;

import pluginbase.VidBoxPlugin;

public class GatewayLogPlugin extends VidBoxPlugin {
    @Override
    public void onInit() {

    }

    @Override
    public void onStart() {
        IVidHybirdService vidHybirdService = ModuleServiceMgr.getService(IVidHybirdService.class);
        Bundle bundle = BundleKt.bundleOf(new Pair<>("u", "https://hybrid.app.example/web/HybridDebug/gateway.html"));
        vidHybirdService.startPage(getContext(), bundle);
    }

    @Override
    public void onStop() {

    }

    @Override
    public String getTitle() {
        return "查看 API 请求日志";
    }

    @Override
    public String getKey() {
        return GatewayLogPlugin.class.getSimpleName();
    }
}
