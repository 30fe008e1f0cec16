/*
 * A Function0 with no state whose invoke returns the result of DragGestureDetectorKt.n() directly.
 */
package androidx.compose.foundation.gestures;

import kotlin.jvm.functions.Function0;

public final class j0_2 implements Function0 {
    public j0_2() {}

    @Override
    public final Object invoke() {
        return DragGestureDetectorKt.n();
    }

    public j0_2(int i) {}
}
