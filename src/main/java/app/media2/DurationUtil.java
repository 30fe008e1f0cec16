/*
 * Reads a media file's duration in milliseconds from its metadata with MediaMetadataRetriever.
 */
package app.media2;

import android.media.MediaMetadataRetriever;

import java.io.IOException;

public class DurationUtil {

    public static long getDuration(String filePath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        long duration = 0;
        // Any failure, such as an unreadable path or missing or non-numeric duration metadata, is
        // swallowed and 0 is returned.
        try {
            retriever.setDataSource(filePath);
            String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            duration = Long.parseLong(time);
        } catch (Exception ignore) {

        } finally {
            try {
                retriever.release();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }

        return duration;
    }

}
