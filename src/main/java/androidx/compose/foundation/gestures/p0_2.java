/*
 * A Function0 with no state whose invoke returns the result of DragGestureDetectorKt.d() directly.
 */
package androidx.compose.foundation.gestures;

import kotlin.jvm.functions.Function0;

public final class p0_2 implements Function0 {
    public p0_2() {}

    @Override
    public final Object invoke() {
        return DragGestureDetectorKt.d();
    }

    public p0_2(int i) {}
}
