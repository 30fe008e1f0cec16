package com.dordeno.vivashow.utils;

import kotlin.jvm.functions.Function0;

/**
 * Kotlin Function0 returning H265Support.isHevcDecoderAvailable(); the int argument is ignored.
 */
public final class ThumbnailProvider implements Function0 {
    public ThumbnailProvider() {}

    @Override
    public final Object invoke() {
        return H265Support.INSTANCE.isHevcDecoderAvailable();
    }

    public ThumbnailProvider(int i) {}
}
