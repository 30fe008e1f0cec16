/*
 * A Kotlin Function0 whose invoke returns HomeRewardProTemplateDialog.ivContentMaxWidth(); its
 * constructors ignore their arguments and hold no state.
 */
package com.dordeno.vivashow.home.dialog;

import kotlin.jvm.functions.Function0;

public final class RewardTemplateFunction implements Function0 {

    public RewardTemplateFunction() {
    }

    public RewardTemplateFunction(int i) {
    }

    @Override
    public final Object invoke() {
        return HomeRewardProTemplateDialog.ivContentMaxWidth();
    }
}
