/*
 * Registers saved image and video files with the Android MediaStore. insertIntoMediaStore builds a
 * row with buildMediaValues and inserts it into the images or video table, chosen by extension;
 * insertMediaFile only delegates to it. scanAndFixDates runs the system media scanner over a set
 * of paths and, as each path finishes, corrects video row dates that lie more than a day from now,
 * calls the caller's listener, inserts that file itself and sends a scan broadcast.
 */
package media2;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import appcontext.AppContextHolder;

import java.io.File;

public class MediaStoreUtils {

    public static void insertMediaFile(Context context, File file) {
        insertIntoMediaStore(context, file);
    }

    public static void insertIntoMediaStore(Context context, File file) {
        // Insert the file into the MediaStore database
        if (file.getName().contains("Instagram_")) {
            // Names containing the excluded marker string are skipped before the resolver is
            // touched, so nothing is inserted for them.
            return;
        }
        ContentResolver contentResolver = context.getContentResolver();
        // The current time in milliseconds becomes the taken, modified and added dates of the new
        // row.
        ContentValues contentValues = buildMediaValues(file, System.currentTimeMillis());
        // The table is chosen from the name alone: .png and .jpg go to images, and every other
        // name, for example .gif, goes to video.
        contentResolver.insert((file.getName().endsWith(".png") || file.getName().endsWith(".jpg"))
                ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues);
    }

    /**
     * timeTaken is written unchanged to all three date columns, so the stored unit is whatever
     * unit the caller passes.
     */
    public static ContentValues buildMediaValues(File file, long timeTaken) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.TITLE, file.getName());
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());

        // 处理文件类型
        if (!file.getName().contains("Instagram_") && !file.getName().endsWith(".png")
                && !file.getName().endsWith(".jpg")) {
            // Only names outside the image branch reach here: .mp4 maps to video/mp4, and any
            // other extension, such as .mov, gets video/3gp.
            if (file.getName().endsWith(".mp4")) {
                values.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
            } else {
                values.put(MediaStore.MediaColumns.MIME_TYPE, "video/3gp");
            }
        } else {
            // In this branch a name that does not end in .jpg is labelled image/png.
            values.put(MediaStore.MediaColumns.MIME_TYPE, file.getName().endsWith(".jpg") ? "image/jpeg" : "image/png");
        }

        // 通用处理
        values.put(MediaStore.MediaColumns.DATE_TAKEN, timeTaken);
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, timeTaken);
        values.put(MediaStore.MediaColumns.DATE_ADDED, timeTaken);
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        // File.length() gives 0 when the file does not exist.
        values.put(MediaStore.MediaColumns.SIZE, file.length());

        return values;
    }

    /**
     * mimeTypes goes straight to the scanner; listener may be null and, when set, is called once
     * per scanned path after that path's date fix.
     */
    public static void scanAndFixDates(
            Context context,
            String[] paths,
            String[] mimeTypes,
            MediaScannerConnection.OnScanCompletedListener listener) {
        // Without a context or with no paths nothing is scanned and the listener is never called.
        if (context == null || paths == null || paths.length == 0) return;

        final Uri videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        final ContentResolver resolver = context.getContentResolver();
        final String[] projection = {
                MediaStore.Video.Media.DATE_ADDED,
                MediaStore.Video.Media.DATE_MODIFIED
        };

        MediaScannerConnection.scanFile(context, paths, mimeTypes, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String path, Uri uri) {
                final long currentTimeInSeconds = System.currentTimeMillis() / 1000;
                final String selection = MediaStore.Video.Media.DATA + " = ?";
                // Only the video table is searched for a row whose DATA equals the scanned path,
                // and only the first matching row is read.
                Cursor cursor = resolver.query(videoUri, projection, selection, new String[]{path}, null);

                if (cursor != null) {
                    if (cursor.moveToNext()) {
                        long dateAddedValue = cursor.getLong(0);
                        long dateModifiedValue = cursor.getLong(1);
                        String dateAddedString = String.valueOf(dateAddedValue);
                        String dateModifiedString = String.valueOf(dateModifiedValue);

                        // Stored dates two or more digits longer than the current seconds are in milliseconds
                        int scale = 1;
                        final String currentTimeInSecondsString = String.valueOf(currentTimeInSeconds);
                        if ((dateAddedString.length() > 1 && (dateAddedString.length() - currentTimeInSecondsString.length()) >= 2)
                                || (dateModifiedString.length() > 1 && (dateModifiedString.length() - currentTimeInSecondsString.length()) >= 2)) {
                            // Example: the current seconds value has 10 digits and a stored value
                            // has 13, a difference of 3, so replacements are written as
                            // milliseconds.
                            scale = 1000;
                        }

                        ContentValues values = new ContentValues();
                        // 86400 is one day in seconds. The raw stored value is compared with
                        // seconds, so a value two or more digits longer is far more than a day
                        // away and is replaced, while a seconds value within a day is kept.
                        if (Math.abs(dateAddedValue - currentTimeInSeconds) > 86400) {
                            values.put(MediaStore.Video.Media.DATE_ADDED, currentTimeInSeconds * scale);
                        }
                        if (Math.abs(dateModifiedValue - currentTimeInSeconds) > 86400) {
                            values.put(MediaStore.Video.Media.DATE_MODIFIED, currentTimeInSeconds * scale);
                        }
                        // The update runs only if at least one date was out of range, with the
                        // same path selection as the query.
                        if (values.size() > 0) {
                            resolver.update(videoUri, values, selection, new String[]{path});
                        }
                    }

                    // The cursor is closed whether or not a row matched.
                    cursor.close();
                }

                // The listener hears of the path after the date fix but before the insert and
                // broadcast below.
                if (listener != null) {
                    listener.onScanCompleted(path, uri);
                }

                // This callback runs once per scanned path, and each run inserts only that path's
                // file, if it is an existing regular file.
                if (paths.length > 0) {
                    for (String eachPath : paths) {
                        if (!TextUtils.isEmpty(eachPath) && eachPath.equals(path)) {
                            File file = new File(eachPath);
                            if (file.isFile()) {
                                insertIntoMediaStore(context, file);
                            }
                        }
                    }
                }
                // Sent on every callback and always naming paths[0], whichever path this callback
                // reports, through the context from AppContextHolder instead of the context
                // argument.
                AppContextHolder.getContext().sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(new File(paths[0]))));
            }
        });
    }
}
