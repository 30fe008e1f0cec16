/*
 * A Kotlin Function0 whose invoke returns CloudUploadingNativeHelper.create() on each call; the
 * int constructor ignores its argument.
 */
package com.dordeno.vivashow.ad;

import kotlin.jvm.functions.Function0;

public final class CloudNativeSupplier implements Function0 {
    public CloudNativeSupplier() {
    }

    @Override
    public final Object invoke() {
        return CloudUploadingNativeHelper.create();
    }

    public CloudNativeSupplier(int i) {
    }
}
