/*
 * Each lookup branches on the Uri's scheme. Content Uris are queried through the ContentResolver,
 * either by queryString or by an inline cursor. File Uris and Uris with no scheme are read
 * straight from the Uri path, and getFileSize reuses getFilePath for them and takes that file's
 * length. Query failures are caught and become null or 0.
 */
package app.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.File;

/** Name, file path and size of the content a Uri points at. */
public class UriPathHelper {

    /** The display name, or the last path segment when the provider gives none. */
    public static String getFileName(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A null context skips the query and falls through to the last path segment.
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme()) && context != null) {
            String name = queryString(context, uri, OpenableColumns.DISPLAY_NAME);
            if (name != null) {
                return name;
            }
        }
        return uri.getLastPathSegment();
    }

    /** The local file path: the path of a file Uri, or the media store's data column; else null. */
    @SuppressWarnings("deprecation")
    public static String getFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // A Uri with no scheme, such as one parsed from a bare path like "/sdcard/a.jpg", is
        // treated as a file path.
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(scheme) && context != null) {
            // queryString yields null when the cursor has no rows or lacks the column.
            return queryString(context, uri, MediaStore.MediaColumns.DATA);
        }
        return null;
    }

    /** Size in bytes, or 0 when unknown. */
    public static long getFileSize(Context context, Uri uri) {
        if (uri == null) {
            return 0L;
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme()) && context != null) {
            // The query asks for every column. A missing or null SIZE column falls through to the
            // 0 return below.
            try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(OpenableColumns.SIZE);
                    if (index >= 0 && !cursor.isNull(index)) {
                        return cursor.getLong(index);
                    }
                }
            } catch (RuntimeException e) {
                return 0L;
            }
            return 0L;
        }
        String path = getFilePath(context, uri);
        return path == null ? 0L : new File(path).length();
    }

    private static String queryString(Context context, Uri uri, String column) {
        // try-with-resources closes the cursor on every path, including the early return of the
        // value.
        try (Cursor cursor = context.getContentResolver()
                .query(uri, new String[]{column}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(column);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (RuntimeException e) {
            return null;
        }
        return null;
    }
}
