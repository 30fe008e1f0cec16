/*
 * A Function0 with no state whose invoke returns the result of DragGestureDetectorKt.b() directly.
 */
package androidx.compose.foundation.gestures;

import kotlin.jvm.functions.Function0;

public final class m0_2 implements Function0 {
    public m0_2() {}

    @Override
    public final Object invoke() {
        return DragGestureDetectorKt.b();
    }

    public m0_2(int i) {}
}
