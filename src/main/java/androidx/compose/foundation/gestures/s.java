/*
 * A Function2 that casts its arguments to SaverScope and AnchoredDraggableState and passes them in
 * that order to the companion's b method, returning its result.
 */
package androidx.compose.foundation.gestures;

import androidx.compose.runtime.saveable.SaverScope;

import kotlin.jvm.functions.Function2;

public final class s implements Function2 {
    public s() {}

    @Override
    public final Object invoke(Object scope, Object state) {
        return ((AnchoredDraggableState.Companion) null).b((SaverScope) scope, (AnchoredDraggableState) state);
    }

    public s(int i) {}
}
