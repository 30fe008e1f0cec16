/*
 * Writes the text from Color.toString_impl for the packed color, then the suffix, into the
 * caller's builder, which is modified in place.
 */
package androidx.compose.animation;

import androidx.compose.ui.graphics.Color;

public final class n {
    public static void a(long color, StringBuilder builder, String suffix) {
        builder.append((Object) Color.toString_impl(color));
        builder.append(suffix);
    }
}
