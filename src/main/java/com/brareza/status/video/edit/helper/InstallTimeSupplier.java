package com.brareza.status.video.edit.helper;

import kotlin.jvm.functions.Function0;

/**
 * Kotlin Function0 returning OnlineTimeTracker.getInstallTime(). The int constructor argument is
 * ignored.
 */
public final class InstallTimeSupplier implements Function0 {
    public InstallTimeSupplier() {}

    @Override
    public final Object invoke() {
        return OnlineTimeTracker.getInstallTime();
    }

    public InstallTimeSupplier(int i) {}
}
