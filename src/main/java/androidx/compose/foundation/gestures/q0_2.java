/*
 * A Function0 with no state whose invoke returns the result of DragGestureDetectorKt.s() directly.
 */
package androidx.compose.foundation.gestures;

import kotlin.jvm.functions.Function0;

public final class q0_2 implements Function0 {
    public q0_2() {}

    @Override
    public final Object invoke() {
        return DragGestureDetectorKt.s();
    }

    public q0_2(int i) {}
}
