/*
 * A Function1 that passes its argument to the companion's f method of AnchoredDraggableState
 * without a cast and returns that result.
 */
package androidx.compose.foundation.gestures;

import kotlin.jvm.functions.Function1;

public final class r_2 implements Function1 {
    public r_2() {}

    @Override
    public final Object invoke(Object obj) {
        return ((AnchoredDraggableState.Companion) null).f(obj);
    }

    public r_2(int i) {}
}
