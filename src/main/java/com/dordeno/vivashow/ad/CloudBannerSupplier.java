/*
 * A Kotlin Function0 whose invoke returns CloudUploadingBannerHelper.create() on each call; the
 * int constructor ignores its argument.
 */
package com.dordeno.vivashow.ad;

import kotlin.jvm.functions.Function0;

public final class CloudBannerSupplier implements Function0 {
    public CloudBannerSupplier() {
    }

    @Override
    public final Object invoke() {
        return CloudUploadingBannerHelper.create();
    }

    public CloudBannerSupplier(int i) {
    }
}
