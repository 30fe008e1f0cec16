/*
 * Kotlin Function0 whose invoke() returns the result of ShareActivity.isProUser(), evaluated anew
 * on every call.
 */
package com.brareza.library.magic;

import kotlin.jvm.functions.Function0;

public final  class ShareCodeProvider implements Function0 {
    public ShareCodeProvider() {
    }

    public ShareCodeProvider(int i) {
    }

    @Override
    public final Object invoke() {
        return ShareActivity.isProUser();
    }
}
