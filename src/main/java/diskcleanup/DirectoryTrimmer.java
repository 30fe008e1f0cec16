/*
 * trim collects every file under the folder, sums their lengths and, when the sum is over the
 * limit, deletes files oldest first; folders themselves are never deleted.
 */
package diskcleanup;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Keeps a folder within a size limit: while the files under it add up to more than maxBytes,
 * the least recently modified file is deleted.
 */
public class DirectoryTrimmer {

    public static void trim(String dirPath, long maxBytes) {
        if (dirPath == null) {
            return;
        }
        List<File> files = new ArrayList<>();
        collect(new File(dirPath), files);
        long total = 0L;
        for (File file : files) {
            total += file.length();
        }
        if (total <= maxBytes) {
            return;
        }
        // Oldest first: three 40-byte files with a 100-byte limit total 120, so only the oldest
        // goes, leaving 80.
        Collections.sort(files, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
        for (File file : files) {
            if (total <= maxBytes) {
                break;
            }
            long length = file.length();
            // A file that fails to delete stays counted, and the next one is tried.
            if (file.delete()) {
                total -= length;
            }
        }
    }

    private static void collect(File dir, List<File> out) {
        File[] children = dir.listFiles();
        // listFiles gives null for a path that is not a readable folder, which then adds no files.
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                collect(child, out);
            } else {
                out.add(child);
            }
        }
    }
}
