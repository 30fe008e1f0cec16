/*
 * A Function0 with no state whose invoke returns the result of DragGestureDetectorKt.l() directly.
 */
package androidx.compose.foundation.gestures;

import kotlin.jvm.functions.Function0;

public final class o0_2 implements Function0 {
    public o0_2() {}

    @Override
    public final Object invoke() {
        return DragGestureDetectorKt.l();
    }

    public o0_2(int i) {}
}
