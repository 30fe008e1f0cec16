package files;

import java.io.File;

/**
 * File names that are free in a folder.
 */
public final class FileNameUtils {
    private FileNameUtils() {
    }

    /**
     * dir/name + ext when no such file exists, else dir/name_N + ext with the first free N from
     * start + 1 on.
     */
    public static String getFreeFileName(String dir, String name, String ext, int start) {
        String base = dir.endsWith(File.separator) ? dir + name : dir + File.separator + name;
        String path = base + ext;
        int n = start;
        while (new File(path).exists()) {
            n++;
            path = base + "_" + n + ext;
        }
        return path;
    }
}
