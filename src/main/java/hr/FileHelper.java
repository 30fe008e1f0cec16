package hr;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

/** File steps of moving templates from the old storage root to the app's own one. */
public final class FileHelper {

    private FileHelper() {
    }

    /** A non-empty path of an existing file. */
    public static boolean isValidPath(String path) {
        return path != null && !path.isEmpty() && new File(path).isFile();
    }

    /**
     * Moves the files of folder from into folder to (when they differ) and tells whether the
     * folder now holds them, so that the records can point at the new place.
     */
    public static boolean needsMigration(String from, String to) {
        if (from == null || to == null || from.equals(to)) {
            return false;
        }
        File[] files = new File(from).listFiles();
        if (files == null) {
            return false;
        }
        File target = new File(to);
        target.mkdirs();
        List<File> moved = new ArrayList<>();
        try {
            for (File f : files) {
                if (f.isFile()) {
                    Files.move(f.toPath(), new File(target, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
                    moved.add(f);
                }
            }
        } catch (IOException e) {
            for (File f : moved) {
                try {
                    Files.move(new File(target, f.getName()).toPath(), f.toPath());
                } catch (IOException ignored) {
                }
            }
            return false;
        }
        return true;
    }

    public static List<File> listFiles(String dir) {
        List<File> result = new ArrayList<>();
        File[] files = dir == null ? null : new File(dir).listFiles();
        if (files != null) {
            for (File f : files) {
                result.add(f);
            }
        }
        return result;
    }

    public static boolean isIgnored(String path, String ignored) {
        return path != null && ignored != null && path.contains(ignored);
    }

    public static void deleteFiles(String[] paths) {
        for (String path : paths) {
            new File(path).delete();
        }
    }
}
