package com.selterel.hybrid.biz;

import com.dordeno.vivashow.router.AdvanceRouterMapXML;
import com.elnerex.mobile.h5api.api.H5PluginConfig;
import com.elnerex.mobile.h5core.core.HybridServiceImpl;

/**
 * Branch of the hybrid service: registers the app's bridge plugins with the H5 container before
 * the first page opens.
 */
public class HybridBizRouterMap extends AdvanceRouterMapXML {
    static final String[] PLUGINS = {
            "com.selterel.hybrid.biz.plugin.AdPlugin",
            "com.selterel.hybrid.biz.plugin.ExportResultPlugin",
            "com.selterel.hybrid.biz.plugin.H5DownloadPlugin",
            "app.rpc.bridge.MediRpcPlugin",
    };

    @Override
    public void onCreate() {
        HybridServiceImpl service = new HybridServiceImpl();
        for (String plugin : PLUGINS) {
            service.addPluginConfig(new H5PluginConfig(plugin));
        }
    }
}
