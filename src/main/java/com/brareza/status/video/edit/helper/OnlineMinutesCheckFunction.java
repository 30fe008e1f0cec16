/*
 * Adapts OnlineTimeTracker.checkOnlineMinutes to a Kotlin Function1; the argument is cast to
 * Integer, so any other type throws ClassCastException.
 */
package com.brareza.status.video.edit.helper;

import kotlin.jvm.functions.Function1;

public final class OnlineMinutesCheckFunction implements Function1 {
    public OnlineMinutesCheckFunction() {}

    @Override
    public final Object invoke(Object minutes) {
        return OnlineTimeTracker.checkOnlineMinutes((Integer) minutes);
    }

    public OnlineMinutesCheckFunction(int i) {}
}
