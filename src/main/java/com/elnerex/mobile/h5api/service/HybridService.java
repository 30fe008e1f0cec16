package com.elnerex.mobile.h5api.service;

import com.elnerex.mobile.h5api.api.H5Bundle;
import com.elnerex.mobile.h5api.api.H5Context;
import com.elnerex.mobile.h5api.api.H5PluginConfig;
import com.elnerex.mobile.h5api.provided.H5ProviderManager;

/**
 * Opens H5 pages and registers the plugins and providers they use.
 */
public interface HybridService {
    boolean startPage(H5Context context, H5Bundle bundle);

    HybridService addPluginConfig(H5PluginConfig config);

    H5ProviderManager getProviderManager();
}
