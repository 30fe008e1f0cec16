package storage;

import android.text.TextUtils;

/**
 * Checks on file paths.
 */
public final class FileChecker {
    private FileChecker() {
    }

    /** True when the path is null or "". */
    public static boolean isEmpty(String path) {
        return TextUtils.isEmpty(path);
    }
}
