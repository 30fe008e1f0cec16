/*
 * Calls ULong.h with first, then returns second wrapped in a ULong.
 */
package app.unsigned;

import kotlin.ULong;

public final class ULongFactory {
    public static ULong create(long first, long second) {
        ULong.h(first);
        return new ULong(second);
    }
}
