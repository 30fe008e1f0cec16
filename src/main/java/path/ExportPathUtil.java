package path;

import java.io.File;

import storage.StoragePaths;

/**
 * Folders of the editors' exports, under the app's folder (StoragePaths): the export folder and
 * a temp folder for intermediate files; each is made when asked for.
 */
public final class ExportPathUtil {

    private ExportPathUtil() {
    }

    public static String getExportDir() {
        return made(StoragePaths.getExportDir());
    }

    /** The folder an export is written into. */
    public static String getExportPath() {
        return getExportDir();
    }

    public static String getTempDir() {
        return made(StoragePaths.getRootDir() + File.separator + "temp");
    }

    private static String made(String dir) {
        new File(dir).mkdirs();
        return dir;
    }
}
