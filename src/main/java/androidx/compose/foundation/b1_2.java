/*
 * A Function0 with no state whose invoke returns the result of IndicationKt.a() unchanged.
 */
package androidx.compose.foundation;

import kotlin.jvm.functions.Function0;

public final class b1_2 implements Function0 {
    public b1_2() {}

    @Override
    public final Object invoke() {
        return IndicationKt.a();
    }

    public b1_2(int i) {}
}
