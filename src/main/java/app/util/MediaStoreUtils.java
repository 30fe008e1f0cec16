/*
 * Maps a file path to its content Uri in the external video MediaStore. It queries for a row whose
 * DATA column equals the path and appends that row's _ID to the collection Uri.
 */
package app.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class MediaStoreUtils {

        public static Uri findVideoUri(String filePath, Context context) {
                Uri mVideoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                Cursor cursor = null;
                String[] mediaColumns = {MediaStore.Video.Media.DATA, MediaStore.Video.Media._ID,};
                try {
                        cursor = context.getContentResolver().query(mVideoUri, mediaColumns, MediaStore.Video.Media.DATA + " = ?", new String[]{filePath}, null);
                        if (cursor != null) {
                                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID);
                                if (cursor.moveToFirst()) {
                                        // For example, an _ID of 42 gives EXTERNAL_CONTENT_URI
                                        // followed by "/42". Only the first matching row is used.
                                        final String videoId = cursor.getInt(column_index) + "";
                                        return Uri.withAppendedPath(mVideoUri, videoId);
                                }
                        }

                } catch (Throwable t) {
                        // Any failure, including a missing column, is printed and falls through to
                        // return null, which is also the result when no row matches.
                        t.printStackTrace();
                } finally {
                        if (cursor != null) {
                                cursor.close();
                        }
                }
                return null;
        }
}
