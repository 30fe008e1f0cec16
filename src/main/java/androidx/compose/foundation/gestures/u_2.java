/*
 * A Function1 that passes its argument to the companion's e method of AnchoredDraggableState
 * without a cast and returns that result.
 */
package androidx.compose.foundation.gestures;

import kotlin.jvm.functions.Function1;

public final class u_2 implements Function1 {
    public u_2() {}

    @Override
    public final Object invoke(Object obj) {
        return ((AnchoredDraggableState.Companion) null).e(obj);
    }

    public u_2(int i) {}
}
