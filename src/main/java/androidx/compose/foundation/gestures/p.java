/*
 * A Function2 that casts its arguments to SaverScope and AnchoredDraggableState and passes them in
 * that order to the companion's a method, returning its result.
 */
package androidx.compose.foundation.gestures;

import androidx.compose.runtime.saveable.SaverScope;

import kotlin.jvm.functions.Function2;

public final class p implements Function2 {
    public p() {}

    @Override
    public final Object invoke(Object scope, Object state) {
        return ((AnchoredDraggableState.Companion) null).a((SaverScope) scope, (AnchoredDraggableState) state);
    }

    public p(int i) {}
}
