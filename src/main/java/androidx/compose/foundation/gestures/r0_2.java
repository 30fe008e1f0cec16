/*
 * A Function0 with no state whose invoke returns the result of DragGestureDetectorKt.f() directly.
 */
package androidx.compose.foundation.gestures;

import kotlin.jvm.functions.Function0;

public final class r0_2 implements Function0 {
    public r0_2() {}

    @Override
    public final Object invoke() {
        return DragGestureDetectorKt.f();
    }

    public r0_2(int i) {}
}
