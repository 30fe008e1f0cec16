/*
 * Kotlin Function0 whose invoke() delegates to ShareActivity.getPayServiceInstance$lambda$0() and
 * returns its result on each call.
 */
package com.brareza.library.magic;

import kotlin.jvm.functions.Function0;

public final  class ShareUrlProvider implements Function0 {
    public ShareUrlProvider() {
    }

    public ShareUrlProvider(int i) {
    }

    @Override
    public final Object invoke() {
        return ShareActivity.getPayServiceInstance$lambda$0();
    }
}
