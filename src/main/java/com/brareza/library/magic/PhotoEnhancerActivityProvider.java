/*
 * Kotlin Function0 whose invoke() calls PhotoEnhancerActivity.provideLazyValue() and returns that
 * result, so it can be passed wherever a no-argument function is expected.
 */
package com.brareza.library.magic;

import kotlin.jvm.functions.Function0;

public final  class PhotoEnhancerActivityProvider implements Function0 {
    public PhotoEnhancerActivityProvider() {
    }

    public PhotoEnhancerActivityProvider(int i) {
    }

    @Override
    public final Object invoke() {
        return PhotoEnhancerActivity.provideLazyValue();
    }
}
