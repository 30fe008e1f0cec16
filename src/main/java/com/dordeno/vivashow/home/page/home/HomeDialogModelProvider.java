package com.dordeno.vivashow.home.page.home;

import kotlin.jvm.functions.Function0;

public final class HomeDialogModelProvider implements Function0 {

    public HomeDialogModelProvider() {
    }

    // The argument is not used.
    public HomeDialogModelProvider(int i) {
    }

    /**
     * Holds no state; every invoke returns HomeDialogModel.provideValue().
     */
    @Override
    final public Object invoke() {
        return HomeDialogModel.provideValue();
    }
}
