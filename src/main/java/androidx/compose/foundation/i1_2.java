/*
 * A Function1 that casts its argument to Long and returns MagnifierNode$onAttach$1.b of it, so
 * other boxed types throw ClassCastException.
 */
package androidx.compose.foundation;

import kotlin.jvm.functions.Function1;

public final class i1_2 implements Function1 {
    public i1_2() {}

    @Override
    public final Object invoke(Object obj) {
        return MagnifierNode$onAttach$1.b((Long) obj);
    }

    public i1_2(int i) {}
}
