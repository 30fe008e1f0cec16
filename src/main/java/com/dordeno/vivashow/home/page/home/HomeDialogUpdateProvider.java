/*
 * Stateless zero-argument function; each invoke returns whatever
 * HomeDialogViewModel$updateFlow$1.provideValue() yields at call time.
 */
package com.dordeno.vivashow.home.page.home;

import kotlin.jvm.functions.Function0;

public final class HomeDialogUpdateProvider implements Function0 {

    public HomeDialogUpdateProvider() {
    }

    // The argument is not used.
    public HomeDialogUpdateProvider(int i) {
    }

    @Override
    final public Object invoke() {
        return HomeDialogViewModel$updateFlow$1.provideValue();
    }
}
