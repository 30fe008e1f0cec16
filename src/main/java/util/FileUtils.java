package util;

import java.io.File;

/**
 * File helpers.
 */
public final class FileUtils {
    private FileUtils() {
    }

    /** Creates the directory and its parents; true when it exists afterwards. */
    public static boolean createDir(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    /** Whether a file or folder is at the path. */
    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    /** The name of the file at the path (its last segment). */
    public static String getFileName(String path) {
        return path == null ? null : new File(path).getName();
    }

    /** Deletes the file at path; false when there is none (or path is empty). */
    public static boolean delete(String path) {
        return path != null && !path.isEmpty() && new java.io.File(path).delete();
    }
}
