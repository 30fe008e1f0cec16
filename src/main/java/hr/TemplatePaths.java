package hr;

import java.io.File;

import storage.StoragePaths;

/**
 * Where template files live: the storage roots of StoragePaths (the old external-storage root and
 * the app's own one), the folder installed .xyt templates are scanned in, and the .vvc folders.
 */
public final class TemplatePaths {
    public static final String PATH_SDCARD_PRE30 = StoragePaths.PATH_SDCARD_PRE30;
    public static final String PATH_SDCARD = StoragePaths.PATH_SDCARD;
    /** Installed .xyt templates. */
    public static final String XYT_SCAN_ROOT = StoragePaths.getRootDir() + File.separator + "templates";
    /** Entries of XYT_SCAN_ROOT whose path contains this are kept when the folder is cleaned. */
    public static final String IGNORED_PATH = ".nomedia";
    public static final String VVC_SCAN_ROOT = StoragePaths.getRootDir() + File.separator;
    public static final String VVC_PARENT_DIR = "vvc" + File.separator;
    public static final String VVC_FOLDER = "template" + File.separator;

    private TemplatePaths() {
    }
}
