package fileutils;

/**
 * File extension helpers.
 */
public final class ExtUtils {
    private ExtUtils() {
    }

    /** The extension without its dot ("a.b.jpg" gives "jpg"), or "" when there is none. */
    public static String extension(String fileName) {
        int dot = fileName.lastIndexOf('.');
        return dot < 0 ? "" : fileName.substring(dot + 1);
    }
}
