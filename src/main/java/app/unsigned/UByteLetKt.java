/*
 * Calls UByte.h with first, then returns block applied to second wrapped in a UByte.
 */
package app.unsigned;

import kotlin.UByte;
import kotlin.jvm.functions.Function1;

public final class UByteLetKt {
    public static Object let(byte first, byte second, Function1 block) {
        UByte.h(first);
        return block.invoke(new UByte(second));
    }
}
