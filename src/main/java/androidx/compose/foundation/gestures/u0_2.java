/*
 * A Function0 with no state whose invoke returns the result of DragGestureDetectorKt.e() directly.
 */
package androidx.compose.foundation.gestures;

import kotlin.jvm.functions.Function0;

public final class u0_2 implements Function0 {
    public u0_2() {}

    @Override
    public final Object invoke() {
        return DragGestureDetectorKt.e();
    }

    public u0_2(int i) {}
}
