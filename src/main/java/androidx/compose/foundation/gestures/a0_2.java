/*
 * A Function1 that casts its argument to AnimationVector4D and returns AnimationDataConverter.a of
 * it, so an argument of another type throws ClassCastException.
 */
package androidx.compose.foundation.gestures;

import androidx.compose.animation.core.AnimationVector4D;

import kotlin.jvm.functions.Function1;

public final class a0_2 implements Function1 {
    public a0_2() {}

    @Override
    public final Object invoke(Object obj) {
        return AnimationDataConverter.a((AnimationVector4D) obj);
    }

    public a0_2(int i) {}
}
