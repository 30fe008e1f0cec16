/*
 * Classifies a path by its lower-cased extension, the text after the last dot, into the four type
 * codes. Anything not listed is unsupported.
 */
package mediainfo;

import java.util.Locale;

/**
 * The kind of a media file, read from its name: 1 video, 2 audio, 3 picture, 13 a file the editor
 * cannot take.
 */
public final class MediaFileUtils {
    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_AUDIO = 2;
    public static final int TYPE_PICTURE = 3;
    public static final int TYPE_UNSUPPORTED = 13;

    private MediaFileUtils() {
    }

    public static int getFileType(String path) {
        if (path == null) return TYPE_UNSUPPORTED;
        String p = path.toLowerCase(Locale.US);
        // With no dot the extension is empty. A dot in a folder name with none in the file name
        // gives text such as "v/clip" for "/dir.v/clip", which matches no case. "Clip.MP4" gives
        // 1.
        int dot = p.lastIndexOf('.');
        String ext = dot < 0 ? "" : p.substring(dot + 1);
        switch (ext) {
            case "mp4": case "3gp": case "mov": case "mkv": case "webm":
                return TYPE_VIDEO;
            case "mp3": case "m4a": case "aac": case "wav": case "ogg": case "flac":
                return TYPE_AUDIO;
            case "jpg": case "jpeg": case "png": case "webp": case "gif": case "bmp":
                return TYPE_PICTURE;
            default:
                return TYPE_UNSUPPORTED;
        }
    }
}
