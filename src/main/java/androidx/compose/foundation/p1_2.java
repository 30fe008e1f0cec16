/*
 * A Function0 with no state whose invoke returns the result of
 * OverscrollConfiguration_androidKt.a() unchanged.
 */
package androidx.compose.foundation;

import kotlin.jvm.functions.Function0;

public final class p1_2 implements Function0 {
    public p1_2() {}

    @Override
    public final Object invoke() {
        return OverscrollConfiguration_androidKt.a();
    }

    public p1_2(int i) {}
}
