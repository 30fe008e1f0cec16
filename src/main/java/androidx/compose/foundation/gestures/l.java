/*
 * A Function1 that passes its argument to AnchoredDraggableState.c without a cast and returns that
 * result.
 */
package androidx.compose.foundation.gestures;

import kotlin.jvm.functions.Function1;

public final class l implements Function1 {
    public l() {}

    @Override
    public final Object invoke(Object obj) {
        return AnchoredDraggableState.c(obj);
    }

    public l(int i) {}
}
