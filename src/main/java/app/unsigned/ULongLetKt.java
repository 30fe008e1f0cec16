/*
 * Calls ULong.h with first, then returns block applied to second wrapped in a ULong.
 */
package app.unsigned;

import kotlin.ULong;
import kotlin.jvm.functions.Function1;

public final class ULongLetKt {
    public static Object let(long first, long second, Function1 block) {
        ULong.h(first);
        return block.invoke(new ULong(second));
    }
}
