/*
 * Appends the boolean and the suffix character to the caller's builder, then returns its full
 * text, so "x=", true, ')' yields "x=true)".
 */
package androidx.compose.animation;

public final class d {
    public static String a(StringBuilder builder, boolean value, char suffix) {
        builder.append(value);
        builder.append(suffix);
        return builder.toString();
    }
}
