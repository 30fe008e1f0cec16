/*
 * A Function1 that casts its argument to PointerInputChange and returns DragGestureDetectorKt.m of
 * it, so an argument of another type throws ClassCastException.
 */
package androidx.compose.foundation.gestures;

import androidx.compose.ui.input.pointer.PointerInputChange;

import kotlin.jvm.functions.Function1;

public final class w0_2 implements Function1 {
    public w0_2() {}

    @Override
    public final Object invoke(Object obj) {
        return DragGestureDetectorKt.m((PointerInputChange) obj);
    }

    public w0_2(int i) {}
}
