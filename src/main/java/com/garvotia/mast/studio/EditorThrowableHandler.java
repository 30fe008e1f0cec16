/*
 * One-argument Kotlin function that casts its argument to Throwable and returns
 * EditorLoadingSpeedQueueActivity.logError applied to it.
 */
package com.garvotia.mast.studio;

import kotlin.jvm.functions.Function1;

public final class EditorThrowableHandler implements Function1 {
    public EditorThrowableHandler() {}

    @Override
    public final Object invoke(Object it) {
        return EditorLoadingSpeedQueueActivity.logError((Throwable) it);
    }

    public EditorThrowableHandler(int i) {}
}
