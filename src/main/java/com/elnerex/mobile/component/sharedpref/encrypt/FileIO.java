package com.elnerex.mobile.component.sharedpref.encrypt;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Reads the app's installation files: small files kept in the app's files folder.
 */
public final class FileIO {
    private FileIO() {
    }

    /**
     * The file's text, or null when the file does not exist.
     */
    public static String readInstallationFile(Context context, String name) throws IOException {
        File file = new File(context.getFilesDir(), name);
        if (!file.isFile()) {
            return null;
        }
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
