/*
 * A Function1 that casts its argument to AnimationData and returns AnimationDataConverter.b of it,
 * so an argument of another type throws ClassCastException.
 */
package androidx.compose.foundation.gestures;

import kotlin.jvm.functions.Function1;

public final class z_2 implements Function1 {
    public z_2() {}

    @Override
    public final Object invoke(Object obj) {
        return AnimationDataConverter.b((AnimationData) obj);
    }

    public z_2(int i) {}
}
