package androidx.compose.foundation.gestures;

/**
 * Computes (Long.hashCode(value) + addend) * multiplier in wrapping int arithmetic, so value 4,
 * addend 1 and multiplier 31 give 155.
 */
public final class v1_2 {
    public static int a(long value, int addend, int multiplier) {
        return (Long.hashCode(value) + addend) * multiplier;
    }
}
