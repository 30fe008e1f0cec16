/*
 * A Function1 that casts its argument to PointerType and returns DraggableElement.a of it, so an
 * argument of another type throws ClassCastException.
 */
package androidx.compose.foundation.gestures;

import androidx.compose.ui.input.pointer.PointerType;

import kotlin.jvm.functions.Function1;

public final class p1_2 implements Function1 {
    public p1_2() {}

    @Override
    public final Object invoke(Object obj) {
        return DraggableElement.a((PointerType) obj);
    }

    public p1_2(int i) {}
}
