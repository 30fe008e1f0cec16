/*
 * A Function1 that casts its argument to Velocity and returns Draggable2DKt.c of it, so other
 * argument types throw ClassCastException.
 */
package androidx.compose.foundation.gestures;

import androidx.compose.ui.unit.Velocity;

import kotlin.jvm.functions.Function1;

public final class n1_2 implements Function1 {
    public n1_2() {}

    @Override
    public final Object invoke(Object obj) {
        return Draggable2DKt.c((Velocity) obj);
    }

    public n1_2(int i) {}
}
