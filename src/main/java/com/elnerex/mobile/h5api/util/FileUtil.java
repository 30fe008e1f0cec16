package com.elnerex.mobile.h5api.util;

import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.IOException;

/** File helpers of the hybrid (H5) pages. */
public final class FileUtil {

    private FileUtil() {
    }

    /** Makes the folder at this path (and its parents); true when it exists afterwards. */
    public static boolean create(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    /** Whether the path lies inside the folder (false when either is missing). */
    public static boolean childOf(String path, String folder) {
        if (path == null || folder == null || folder.isEmpty()) {
            return false;
        }
        try {
            String parent = new File(folder).getCanonicalPath();
            String child = new File(path).getCanonicalPath();
            return child.equals(parent) || child.startsWith(parent + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /** The last segment of a path. */
    public static String getFileName(String path) {
        if (path == null) {
            return null;
        }
        int slash = path.lastIndexOf('/');
        return slash < 0 ? path : path.substring(slash + 1);
    }

    /** The MIME type of a file name by its extension, or null. */
    public static String getMimeType(String fileName) {
        if (fileName == null) {
            return null;
        }
        int dot = fileName.lastIndexOf('.');
        String ext = dot < 0 ? "" : fileName.substring(dot + 1).toLowerCase(java.util.Locale.ROOT);
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
    }
}
