/*
 * A Function1 that casts its argument to Float and returns TargetedFlingBehaviorKt.a of it, so any
 * other boxed type throws ClassCastException.
 */
package androidx.compose.foundation.gestures;

import kotlin.jvm.functions.Function1;

public final class p2_2 implements Function1 {
    public p2_2() {}

    @Override
    public final Object invoke(Object obj) {
        return TargetedFlingBehaviorKt.a((Float) obj);
    }

    public p2_2(int i) {}
}
