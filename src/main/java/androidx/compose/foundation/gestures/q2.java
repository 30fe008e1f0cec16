/*
 * A Function1 that casts its argument to Offset and returns TransformableKt.a of it, so other
 * argument types throw ClassCastException.
 */
package androidx.compose.foundation.gestures;

import androidx.compose.ui.geometry.Offset;

import kotlin.jvm.functions.Function1;

public final class q2 implements Function1 {
    public q2() {}

    @Override
    public final Object invoke(Object obj) {
        return TransformableKt.a((Offset) obj);
    }

    public q2(int i) {}
}
