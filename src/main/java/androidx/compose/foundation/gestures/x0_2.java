/*
 * A Function0 with no state whose invoke returns the result of DragGestureDetectorKt.h() directly.
 */
package androidx.compose.foundation.gestures;

import kotlin.jvm.functions.Function0;

public final class x0_2 implements Function0 {
    public x0_2() {}

    @Override
    public final Object invoke() {
        return DragGestureDetectorKt.h();
    }

    public x0_2(int i) {}
}
