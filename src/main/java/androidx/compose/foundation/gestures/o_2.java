/*
 * A Function1 that passes its argument to AnchoredDraggableState.b without a cast and returns that
 * result.
 */
package androidx.compose.foundation.gestures;

import kotlin.jvm.functions.Function1;

public final class o_2 implements Function1 {
    public o_2() {}

    @Override
    public final Object invoke(Object obj) {
        return AnchoredDraggableState.b(obj);
    }

    public o_2(int i) {}
}
