/*
 * A Function1 that casts its argument to Offset and returns Draggable2DKt.a of it, so an argument
 * of another type throws ClassCastException.
 */
package androidx.compose.foundation.gestures;

import androidx.compose.ui.geometry.Offset;

import kotlin.jvm.functions.Function1;

public final class m1_2 implements Function1 {
    public m1_2() {}

    @Override
    public final Object invoke(Object obj) {
        return Draggable2DKt.a((Offset) obj);
    }

    public m1_2(int i) {}
}
