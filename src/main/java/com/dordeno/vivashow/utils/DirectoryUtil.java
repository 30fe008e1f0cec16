package com.dordeno.vivashow.utils;

import java.io.File;

/**
 * True if the app directory already exists (even as a file) or mkdirs creates it.
 */
public class DirectoryUtil {

    public static boolean ensureDirectoryExists() {
        String directoryPath = storage.StoragePaths.getAppDirPath();
        File directory = new File(directoryPath);

        // Check if the directory exists
        if (directory.exists()) {
            return true;
        }

        // If not, create the directory and its parent directories
        return directory.mkdirs();
    }
}
