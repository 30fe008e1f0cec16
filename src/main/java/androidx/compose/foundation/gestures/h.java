/*
 * Concatenates the prefix, the number in decimal and the suffix, so "row ", 3, ";" gives "row 3;".
 */
package androidx.compose.foundation.gestures;

public final class h {
    public static String a(String prefix, int number, String suffix) {
        return new StringBuilder(prefix).append(number).append(suffix).toString();
    }
}
