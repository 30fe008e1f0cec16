package com.elnerex.mobile.h5api.util;

import java.io.File;

/** File helpers of the hybrid (H5) pages. */
public final class FileUtil {

    private FileUtil() {
    }

    /** Makes the folder at this path (and its parents); true when it exists afterwards. */
    public static boolean create(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }
}
