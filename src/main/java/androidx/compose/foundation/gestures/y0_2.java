/*
 * A Function0 with no state whose invoke returns the result of DragGestureDetectorKt.a() directly.
 */
package androidx.compose.foundation.gestures;

import kotlin.jvm.functions.Function0;

public final class y0_2 implements Function0 {
    public y0_2() {}

    @Override
    public final Object invoke() {
        return DragGestureDetectorKt.a();
    }

    public y0_2(int i) {}
}
