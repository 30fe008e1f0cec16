/*
 * Wraps UserBehaviorImpl.fetchSamplingRatio() as a Kotlin Function0; the int constructor argument
 * is unused.
 */
package com.brareza.status.video.edit.helper;

import kotlin.jvm.functions.Function0;

public final class UserBehaviorSupplier implements Function0 {
    public UserBehaviorSupplier() {}

    @Override
    public final Object invoke() {
        return UserBehaviorImpl.fetchSamplingRatio();
    }

    public UserBehaviorSupplier(int i) {}
}
