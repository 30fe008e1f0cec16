/*
 * One-argument Kotlin function that casts its argument to Throwable and returns the result of
 * EditorLoadingActivity.logError on it.
 */
package com.garvotia.mast.studio;

import kotlin.jvm.functions.Function1;

public final class EditorLoadingErrorHandler implements Function1 {
    public EditorLoadingErrorHandler() {}

    @Override
    public final Object invoke(Object it) {
        return EditorLoadingActivity.logError((Throwable) it);
    }

    public EditorLoadingErrorHandler(int i) {}
}
