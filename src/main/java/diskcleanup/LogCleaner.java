package diskcleanup;

import java.io.File;

/** Deletes log files older than the given number of days from a log folder. */
public class LogCleaner {

    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    public static void clean(String dirPath, int keepDays) {
        if (dirPath == null) {
            return;
        }
        File[] files = new File(dirPath).listFiles();
        if (files == null) {
            return;
        }
        long cutoff = System.currentTimeMillis() - keepDays * DAY_MILLIS;
        for (File file : files) {
            if (file.isFile() && file.lastModified() < cutoff) {
                file.delete();
            }
        }
    }
}
