/*
 * Computes (Color.hashCode_impl(color) + addend) * multiplier, so a hash of 5 with addend 2 and
 * multiplier 31 gives 217.
 */
package androidx.compose.animation;

import androidx.compose.ui.graphics.Color;

public final class o_2 {
    public static int a(long color, int addend, int multiplier) {
        return (Color.hashCode_impl(color) + addend) * multiplier;
    }
}
