/*
 * A Function1 that casts its argument to Offset and returns DragGestureDetectorKt.j of it, so an
 * argument of another type throws ClassCastException.
 */
package androidx.compose.foundation.gestures;

import androidx.compose.ui.geometry.Offset;

import kotlin.jvm.functions.Function1;

public final class n0_2 implements Function1 {
    public n0_2() {}

    @Override
    public final Object invoke(Object obj) {
        return DragGestureDetectorKt.j((Offset) obj);
    }

    public n0_2(int i) {}
}
