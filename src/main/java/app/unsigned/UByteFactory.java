/*
 * Calls UByte.h with first, then returns second wrapped in a UByte.
 */
package app.unsigned;

import kotlin.UByte;

public final class UByteFactory {
    public static UByte create(byte first, byte second) {
        UByte.h(first);
        return new UByte(second);
    }
}
