/*
 * A Function1 that casts its argument to PointerType and returns Draggable2DElement.a of it, so an
 * argument of another type throws ClassCastException.
 */
package androidx.compose.foundation.gestures;

import androidx.compose.ui.input.pointer.PointerType;

import kotlin.jvm.functions.Function1;

public final class k1_2 implements Function1 {
    public k1_2() {}

    @Override
    public final Object invoke(Object obj) {
        return Draggable2DElement.a((PointerType) obj);
    }

    public k1_2(int i) {}
}
