/*
 * A Function1 that passes its argument to the companion's c method of AnchoredDraggableState
 * without a cast and returns that result.
 */
package androidx.compose.foundation.gestures;

import kotlin.jvm.functions.Function1;

public final class w_2 implements Function1 {
    public w_2() {}

    @Override
    public final Object invoke(Object obj) {
        return ((AnchoredDraggableState.Companion) null).c(obj);
    }

    public w_2(int i) {}
}
