package com.zeus.gmc.sdk.mobileads.columbus.androidx.media3.exoplayer.analytics;

import com.google.common.base.Supplier;

public final class SessionManagerSupplier implements Supplier {
    public SessionManagerSupplier() {}

    /**
     * Each call delegates to DefaultPlaybackSessionManager.a(); no result is cached here.
     */
    @Override
    public final Object get() {
        return DefaultPlaybackSessionManager.a();
    }

    public SessionManagerSupplier(int i) {}
}
