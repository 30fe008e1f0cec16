/*
 * Calls UInt.h with first, then returns block applied to second wrapped in a UInt.
 */
package app.unsigned;

import kotlin.UInt;
import kotlin.jvm.functions.Function1;

public final class UIntLetKt {
    public static Object let(int first, int second, Function1 block) {
        UInt.h(first);
        return block.invoke(new UInt(second));
    }
}
