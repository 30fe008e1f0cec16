package fileutil;

import java.io.File;

/**
 * Names of music files.
 */
public final class MusicPathUtil {

    private MusicPathUtil() {
    }

    /**
     * The file name without folder and extension, e.g. "/a/id12_sound.mp3" gives "id12_sound".
     */
    public static String getFileName(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }
}
