/*
 * A Function0 with no state whose invoke returns the result of DragGestureDetectorKt.k() directly.
 */
package androidx.compose.foundation.gestures;

import kotlin.jvm.functions.Function0;

public final class i0_2 implements Function0 {
    public i0_2() {}

    @Override
    public final Object invoke() {
        return DragGestureDetectorKt.k();
    }

    public i0_2(int i) {}
}
