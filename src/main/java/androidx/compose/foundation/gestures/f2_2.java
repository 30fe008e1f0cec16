/*
 * A Function1 that casts its argument to PointerType and returns ScrollableKt.a of it, so an
 * argument of another type throws ClassCastException.
 */
package androidx.compose.foundation.gestures;

import androidx.compose.ui.input.pointer.PointerType;

import kotlin.jvm.functions.Function1;

public final class f2_2 implements Function1 {
    public f2_2() {}

    @Override
    public final Object invoke(Object obj) {
        return ScrollableKt.a((PointerType) obj);
    }

    public f2_2(int i) {}
}
