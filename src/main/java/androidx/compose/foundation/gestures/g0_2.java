/*
 * A Function1 that casts its argument to Offset and returns DragGestureDetectorKt.r of it, so an
 * argument of another type throws ClassCastException.
 */
package androidx.compose.foundation.gestures;

import androidx.compose.ui.geometry.Offset;

import kotlin.jvm.functions.Function1;

public final class g0_2 implements Function1 {
    public g0_2() {}

    @Override
    public final Object invoke(Object obj) {
        return DragGestureDetectorKt.r((Offset) obj);
    }

    public g0_2(int i) {}
}
