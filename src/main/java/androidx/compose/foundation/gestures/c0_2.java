/*
 * A Function1 that casts its argument to CompositionLocalAccessorScope and returns the result of
 * BringIntoViewSpec_androidKt.a for that scope, so an argument of another type throws
 * ClassCastException.
 */
package androidx.compose.foundation.gestures;

import androidx.compose.runtime.CompositionLocalAccessorScope;

import kotlin.jvm.functions.Function1;

public final class c0_2 implements Function1 {
    public c0_2() {}

    @Override
    public final Object invoke(Object obj) {
        return BringIntoViewSpec_androidKt.a((CompositionLocalAccessorScope) obj);
    }

    public c0_2(int i) {}
}
