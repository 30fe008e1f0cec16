package com.brareza.status.video.edit.helper;

import kotlin.jvm.functions.Function0;

/**
 * Kotlin Function0 returning OnlineTimeTracker.INSTANCE.loadOnlineItems(). The int constructor argument is
 * ignored.
 */
public final class OnlineItemsSupplier implements Function0 {
    public OnlineItemsSupplier() {}

    @Override
    public final Object invoke() {
        return OnlineTimeTracker.INSTANCE.loadOnlineItems();
    }

    public OnlineItemsSupplier(int i) {}
}
