/*
 * One-argument Kotlin function that casts its argument to View and returns
 * EditorLoadingSpeedQueueScreenKt.ignoreViewCallback for it.
 */
package com.garvotia.mast.studio;

import android.view.View;

import kotlin.jvm.functions.Function1;

public final class IgnoreViewFunction implements Function1 {
    public IgnoreViewFunction() {}

    @Override
    public final Object invoke(Object it) {
        return EditorLoadingSpeedQueueScreenKt.ignoreViewCallback((View) it);
    }

    public IgnoreViewFunction(int i) {}
}
