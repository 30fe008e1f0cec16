/*
 * Kotlin Function0 whose invoke() returns ShareActivity.getAdAllConfig() as an Object, fetched
 * again on each call.
 */
package com.brareza.library.magic;

import kotlin.jvm.functions.Function0;

public final  class ShareStateProvider implements Function0 {
    public ShareStateProvider() {
    }

    public ShareStateProvider(int i) {
    }

    @Override
    public final Object invoke() {
        return ShareActivity.getAdAllConfig();
    }
}
