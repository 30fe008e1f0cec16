package storage;

import java.io.File;

/**
 * The app's download folder.
 */
public final class StorageUtils {
    private StorageUtils() {
    }

    /** The folder downloads are saved in (made when missing), without a trailing separator. */
    public static String getDownloadDir() {
        File dir = new File(StoragePaths.getAppDir(), "Download");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
