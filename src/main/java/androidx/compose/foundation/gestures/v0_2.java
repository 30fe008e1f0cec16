/*
 * A three-argument ComposableScopeLambda that casts its inputs to two PointerInputChange values
 * and an Offset and passes them in the same order to DragGestureDetectorKt.p, returning its
 * result, so a wrongly typed argument throws ClassCastException.
 */
package androidx.compose.foundation.gestures;

import androidx.compose.ui.geometry.Offset;
import androidx.compose.ui.input.pointer.PointerInputChange;

import functions.ComposableScopeLambda;

public final class v0_2 implements ComposableScopeLambda {
    public v0_2() {}

    @Override
    public final Object invoke(Object firstChange, Object secondChange, Object offset) {
        return DragGestureDetectorKt.p((PointerInputChange) firstChange, (PointerInputChange) secondChange, (Offset) offset);
    }

    public v0_2(int i) {}
}
