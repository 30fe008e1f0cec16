package fileutil;

import storage.StoragePaths;

/**
 * The app's folders.
 */
public final class AppPaths {
    private AppPaths() {
    }

    /** Where downloaded templates are kept. */
    public static final String APP_DOWNLOAD_TEMPLATES_PATH = StoragePaths.getAppDir() + "/Templates/";

    /** Where the covers of exported videos are kept. */
    public static final String COVER_DIR = StoragePaths.getAppDir() + "/Covers/";
}
