/*
 * A Function1 that passes its argument to AnchoredDraggableKt.e without a cast and returns that
 * result.
 */
package androidx.compose.foundation.gestures;

import kotlin.jvm.functions.Function1;

public final class d implements Function1 {
    public d() {}

    @Override
    public final Object invoke(Object obj) {
        return AnchoredDraggableKt.e(obj);
    }

    public d(int i) {}
}
