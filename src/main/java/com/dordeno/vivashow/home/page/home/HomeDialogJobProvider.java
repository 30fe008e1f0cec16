/*
 * Stateless zero-argument function; each invoke returns whatever
 * HomeDialogViewModel$doJob$2.provideValue() yields at call time.
 */
package com.dordeno.vivashow.home.page.home;

import kotlin.jvm.functions.Function0;

public final class HomeDialogJobProvider implements Function0 {

    public HomeDialogJobProvider() {
    }

    // The argument is not used.
    public HomeDialogJobProvider(int i) {
    }

    @Override
    final public Object invoke() {
        return HomeDialogViewModel$doJob$2.provideValue();
    }
}
