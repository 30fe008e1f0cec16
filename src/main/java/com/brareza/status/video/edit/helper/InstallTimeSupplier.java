package com.brareza.status.video.edit.helper;

import kotlin.jvm.functions.Function0;

/**
 * Kotlin Function0 returning OnlineTimeTracker.INSTANCE.readInstallTime(). The int constructor argument is
 * ignored.
 */
public final class InstallTimeSupplier implements Function0 {
    public InstallTimeSupplier() {}

    @Override
    public final Object invoke() {
        return OnlineTimeTracker.INSTANCE.readInstallTime();
    }

    public InstallTimeSupplier(int i) {}
}
