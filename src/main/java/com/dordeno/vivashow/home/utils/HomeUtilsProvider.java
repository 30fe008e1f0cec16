package com.dordeno.vivashow.home.utils;

import kotlin.jvm.functions.Function0;

public final class HomeUtilsProvider implements Function0 {

    public HomeUtilsProvider() {
    }

    // The argument is not used.
    public HomeUtilsProvider(int i) {
    }

    /**
     * Holds no state; every invoke returns MixAdEventTracker.readFirstLaunchTime().
     */
    @Override
    final public Object invoke() {
        return MixAdEventTracker.readFirstLaunchTime();
    }
}
