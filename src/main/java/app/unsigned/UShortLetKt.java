/*
 * Calls UShort.h with first, then returns block applied to second wrapped in a UShort.
 */
package app.unsigned;

import kotlin.UShort;
import kotlin.jvm.functions.Function1;

public final class UShortLetKt {
    public static Object let(short first, short second, Function1 block) {
        UShort.h(first);
        return block.invoke(new UShort(second));
    }
}
