/*
 * A Function1 that casts its argument to Long and returns
 * MouseWheelScrollingLogic$busyReceive$2$job$1.b of it, so other boxed types throw
 * ClassCastException.
 */
package androidx.compose.foundation.gestures;

import kotlin.jvm.functions.Function1;

public final class w1_2 implements Function1 {
    public w1_2() {}

    @Override
    public final Object invoke(Object obj) {
        return MouseWheelScrollingLogic$busyReceive$2$job$1.b((Long) obj);
    }

    public w1_2(int i) {}
}
