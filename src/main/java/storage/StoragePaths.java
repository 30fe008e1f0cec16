package storage;

import android.content.Context;
import android.os.Environment;

import java.io.File;

import appcontext.AppContextHolder;

/**
 * Where the app keeps its files. PATH_SDCARD and BASE_DIR are the app's own external files
 * folder (ending in a separator); PATH_SDCARD_PRE30 is the shared storage root that builds before
 * scoped storage (Android 11, API 30) wrote into, so files still under it can be told apart.
 * The app's folders sit under BASE_DIR + "Waho". The named folders are returned as paths and not
 * created here.
 */
public class StoragePaths {

    private static final String APP_FOLDER = "Waho";

    public static final String PATH_SDCARD_PRE30 =
            Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
    public static final String PATH_SDCARD = appFilesDir();
    public static final String BASE_DIR = PATH_SDCARD;

    private static String appFilesDir() {
        Context context = AppContextHolder.getContext();
        File dir = null;
        if (context != null) {
            dir = context.getExternalFilesDir(null);
            if (dir == null) {
                dir = context.getFilesDir();
            }
        }
        if (dir == null) {
            return PATH_SDCARD_PRE30;
        }
        return dir.getAbsolutePath() + File.separator;
    }

    public static String getRootDir() {
        return BASE_DIR + APP_FOLDER;
    }

    public static String getAppDir() {
        return getRootDir();
    }

    public static String getAppDirPath() {
        return getRootDir();
    }

    /** Videos kept inside the app's own folder. */
    public static String getPrivateDir() {
        return getRootDir() + File.separator + "video";
    }

    /** Videos saved where the gallery shows them. */
    public static String getPublicDir() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                .getAbsolutePath() + File.separator + APP_FOLDER;
    }

    public static String getExportDir() {
        return getRootDir() + File.separator + "export";
    }

    public static String getCompressDir() {
        return getRootDir() + File.separator + "compress";
    }

    /** The local folder of effect files (ending in a separator). */
    public static final String effectDir = getRootDir() + File.separator + "effect" + File.separator;

    public static String getImageCacheDir() {
        Context context = AppContextHolder.getContext();
        String base = context != null ? context.getCacheDir().getAbsolutePath() : getRootDir();
        return base + File.separator + "image";
    }
}
