/*
 * Kotlin Function1 that casts its argument to kotlin.text.MatchResult and returns
 * AdUrlReplacer.resolveMatch of it, so any other argument type throws ClassCastException. The int
 * constructor ignores its argument.
 */
package com.dordeno.vivashow.utils;

import kotlin.jvm.functions.Function1;
import kotlin.text.MatchResult;

public final class MatchResultMapper implements Function1 {
    public MatchResultMapper() {}

    @Override
    public final Object invoke(Object result) {
        return AdUrlReplacer.resolveMatch((MatchResult) result);
    }

    public MatchResultMapper(int i) {}
}
