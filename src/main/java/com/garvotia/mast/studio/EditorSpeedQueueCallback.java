/*
 * Kotlin no-argument callback that holds one EditorLoadingSpeedQueueActivity fixed at
 * construction, passes it to the static onQueueFinished on each invoke, then returns Unit.
 */
package com.garvotia.mast.studio;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class EditorSpeedQueueCallback implements Function0 {
    public final EditorLoadingSpeedQueueActivity activity;

    public EditorSpeedQueueCallback(EditorLoadingSpeedQueueActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        EditorLoadingSpeedQueueActivity.onQueueFinished(activity);
        return Unit.INSTANCE;
    }
}
