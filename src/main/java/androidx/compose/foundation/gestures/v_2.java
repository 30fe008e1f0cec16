package androidx.compose.foundation.gestures;

import androidx.compose.runtime.saveable.SaverScope;

import kotlin.jvm.functions.Function2;

public final class v_2 implements Function2 {
    public v_2() {}

    @Override
    public final Object invoke(Object scope, Object state) {
        // Scope is cast before state; a wrong type in either throws ClassCastException.
        return ((AnchoredDraggableState.Companion) null).d((SaverScope) scope, (AnchoredDraggableState) state);
    }

    public v_2(int i) {}
}
