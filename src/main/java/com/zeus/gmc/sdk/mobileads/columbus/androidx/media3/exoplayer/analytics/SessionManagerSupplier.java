package com.zeus.gmc.sdk.mobileads.columbus.androidx.media3.exoplayer.analytics;

import com.google.android.exoplayer2.analytics.DefaultPlaybackSessionManager;
import com.google.common.base.Supplier;

public final class SessionManagerSupplier implements Supplier {
    public SessionManagerSupplier() {}

    /**
     * Each call delegates to DefaultPlaybackSessionManager's default session id generator; no result is cached here.
     */
    @Override
    public final Object get() {
        return DefaultPlaybackSessionManager.DEFAULT_SESSION_ID_GENERATOR.get();
    }

    public SessionManagerSupplier(int i) {}
}
