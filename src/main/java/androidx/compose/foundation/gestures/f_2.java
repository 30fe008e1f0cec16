/*
 * A Function1 that casts its argument to Integer and returns AnchoredDraggableKt.a of it, so any
 * other boxed type throws ClassCastException.
 */
package androidx.compose.foundation.gestures;

import kotlin.jvm.functions.Function1;

public final class f_2 implements Function1 {
    public f_2() {}

    @Override
    public final Object invoke(Object obj) {
        return AnchoredDraggableKt.a((Integer) obj);
    }

    public f_2(int i) {}
}
