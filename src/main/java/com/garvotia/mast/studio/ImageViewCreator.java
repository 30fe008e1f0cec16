/*
 * One-argument Kotlin function that casts its argument to Context and returns what
 * EditorLoadingSpeedQueueScreenKt.createImageViewInstance builds from that context.
 */
package com.garvotia.mast.studio;

import android.content.Context;

import kotlin.jvm.functions.Function1;

public final class ImageViewCreator implements Function1 {
    public ImageViewCreator() {}

    @Override
    public final Object invoke(Object it) {
        return EditorLoadingSpeedQueueScreenKt.createImageViewInstance((Context) it);
    }

    public ImageViewCreator(int i) {}
}
