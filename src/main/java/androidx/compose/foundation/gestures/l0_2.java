/*
 * A Function0 with no state whose invoke returns the result of DragGestureDetectorKt.c() directly.
 */
package androidx.compose.foundation.gestures;

import kotlin.jvm.functions.Function0;

public final class l0_2 implements Function0 {
    public l0_2() {}

    @Override
    public final Object invoke() {
        return DragGestureDetectorKt.c();
    }

    public l0_2(int i) {}
}
