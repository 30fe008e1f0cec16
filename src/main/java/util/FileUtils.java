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

    /** Copies the file at src to dst; false when it cannot be read or written. */
    public static boolean copyFile(String src, String dst) {
        try (java.io.InputStream in = new java.io.FileInputStream(src);
             java.io.OutputStream out = new java.io.FileOutputStream(dst)) {
            copy(in, out);
            return true;
        } catch (java.io.IOException e) {
            return false;
        }
    }

    /** Writes what is left of in to out. */
    public static void copy(java.io.InputStream in, java.io.OutputStream out) throws java.io.IOException {
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
    }
}
