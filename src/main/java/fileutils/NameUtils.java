package fileutils;

/**
 * File name helpers.
 */
public final class NameUtils {
    private NameUtils() {
    }

    /** The name without its extension ("a.b.jpg" gives "a.b"). */
    public static String baseName(String fileName) {
        int dot = fileName.lastIndexOf('.');
        return dot < 0 ? fileName : fileName.substring(0, dot);
    }
}
