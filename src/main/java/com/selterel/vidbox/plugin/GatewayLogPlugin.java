/*
 * Opens a hybrid web page with gateway request logs. Start fetches the hybrid page service from
 * the module registry and hands it a bundle built by j0_2.a from the key "u" and the page URL.
 * Init and stop do nothing.
 */
package com.selterel.vidbox.plugin;

import android.os.Bundle;

import com.applovin.impl.sdk.j0_2;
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
        Bundle bundle = j0_2.a("u", "https://hybrid.app.example/web/HybridDebug/gateway.html");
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
