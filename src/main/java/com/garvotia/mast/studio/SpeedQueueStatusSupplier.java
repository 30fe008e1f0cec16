/*
 * Kotlin no-argument function that returns EditorLoadingSpeedQueueActivity.getSpeedQueueStatus(),
 * read fresh each time invoke is called.
 */
package com.garvotia.mast.studio;

import kotlin.jvm.functions.Function0;

public final class SpeedQueueStatusSupplier implements Function0 {
    public SpeedQueueStatusSupplier() {}

    @Override
    public final Object invoke() {
        return EditorLoadingSpeedQueueActivity.getSpeedQueueStatus();
    }

    public SpeedQueueStatusSupplier(int i) {}
}
