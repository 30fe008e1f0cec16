/*
 * Calls UShort.h with first, then returns second wrapped in a UShort.
 */
package app.unsigned;

import kotlin.UShort;

public final class UShortFactory {
    public static UShort create(short first, short second) {
        UShort.h(first);
        return new UShort(second);
    }
}
