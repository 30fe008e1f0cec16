package mime;

import android.webkit.MimeTypeMap;

/**
 * MIME type of a file from its name's extension, or null when the extension is unknown.
 */
public final class MimeUtils {
    private MimeUtils() {
    }

    public static String getMimeType(String path) {
        String ext = MimeTypeMap.getFileExtensionFromUrl(path);
        return ext == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase());
    }
}
