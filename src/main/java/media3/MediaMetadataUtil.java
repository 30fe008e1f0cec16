/*
 * Fills a MediaItem's date, title and artist, and duration on request, choosing the work with bit
 * flags. The title and artist of audio files come from MediaStore rows matched on the _data path.
 * A file name cut from the path stands in when no title is found. Durations come from
 * DurationParser for file type 210 and from MediaMetadataRetriever for other audio, video or
 * type-0 files. Only a failed retriever read makes fillMediaItem return false.
 */
package media3;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.lorlavia.mobile.tools.service.editor.MediaItem;

import framework.ContextHolder;

import fileutils.FileDateReader;

import mediatools.DurationParser;

import fileutils.FileTypeResolver;

import java.io.IOException;

public class MediaMetadataUtil {
    /**
     * Bit values tested by fillMediaItem: 1 fills the date, 2 the title and artist, 4 the
     * duration; they can be OR-ed, so 7 fills all three.
     */
    public static final int FLAG_DATE = 1;
    public static final int FLAG_DURATION = 4;
    public static final int FLAG_EXTRA = 8;
    public static final int FLAG_INVALID = -1;
    public static final int FLAG_TITLE = 2;

    /**
     * Returns 0 for an empty path and for any Throwable from DurationParser, so callers never see
     * an exception.
     */
    public static int getDuration(String filePath) {
        int duration = 0;
        if (TextUtils.isEmpty(filePath)) {
            return 0;
        }
        try {
            return DurationParser.parseDuration(ContextHolder.instance.getContext(), filePath);
        } catch (Throwable th) {
            return duration;
        }
    }

    public static boolean fillMediaItem(Context context, MediaItem mediaItem, int fillFlag) {
        // Steps run in flag order, so if the duration step later fails, the date and title set
        // here stay on the item.
        if ((fillFlag & 1) != 0) {
            mediaItem.date = FileDateReader.getLastModified(mediaItem.path);
        }
        if ((fillFlag & 2) != 0) {
            // The title is cleared first so a stale value cannot survive. Without a context, or
            // for non-audio files, it falls straight through to the path-based name.
            mediaItem.title = null;
            if (context != null) {
                int fileTypeResult = FileTypeResolver.getFileType(mediaItem.path);
                if (FileTypeResolver.isAudioType(fileTypeResult)) {
                    Uri contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    mediaItem.title = queryTitle(context, contentUri, mediaItem.path);
                    mediaItem.artist = queryArtist(context, contentUri, mediaItem.path);
                }
            }
            if (TextUtils.isEmpty(mediaItem.title)) {
                int lastIndexOf = mediaItem.path.lastIndexOf("/");
                // lastIndexOf("") returns the string length, so the title runs from just after the
                // last slash to the end. Example: "/sdcard/Music/song.mp3" gives "song.mp3"; a
                // path without a slash gives the whole path.
                int lastIndexOf2 = mediaItem.path.lastIndexOf("");
                if (lastIndexOf2 < lastIndexOf) {
                    lastIndexOf2 = mediaItem.path.length();
                }
                if (TextUtils.isEmpty(mediaItem.title)) {
                    int firstIndex = lastIndexOf + 1;
                    if (firstIndex >= 0 && firstIndex <= lastIndexOf2 && lastIndexOf2 <= mediaItem.path.length()) {
                        mediaItem.title = mediaItem.path.substring(firstIndex, lastIndexOf2);
                    }
                }
            }
        }
        if ((fillFlag & 4) != 0) {
            int fileTypeResult2 = FileTypeResolver.getFileType(mediaItem.path);
            // Type 0 is included along with audio and video, so files the resolver cannot classify
            // are still probed. Other types keep their previous duration.
            if (fileTypeResult2 == 0 || FileTypeResolver.isAudioType(fileTypeResult2) || FileTypeResolver.isVideoType(fileTypeResult2)) {
                mediaItem.duration = 0;
                if (fileTypeResult2 == 210) {
                    mediaItem.duration = getDuration(mediaItem.path);
                } else {
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    try {
                        retriever.setDataSource(mediaItem.path);
                        // The extracted string is parsed as an integer; a null or empty result
                        // leaves the duration at 0.
                        String durationstr = retriever.extractMetadata(9);
                        if (durationstr != null && durationstr.length() > 0) {
                            mediaItem.duration = Integer.parseInt(durationstr);
                        }
                    } catch (Exception e2) {
                        // Any Exception releases the retriever and returns false. Other Throwables
                        // release it and are rethrown. The normal path releases it after the try.
                        // An IOException from release is rethrown wrapped in a RuntimeException.
                        try {
                            retriever.release();
                        } catch (IOException e) {
                            throw new RuntimeException(e);
                        }
                        return false;
                    } catch (Throwable th) {
                        try {
                            retriever.release();
                        } catch (IOException e22) {
                            throw new RuntimeException(e22);
                        }
                        throw th;
                    }
                    try {
                        retriever.release();
                    } catch (IOException e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        }
        return true;
    }

    /**
     * Returns null for missing arguments, for no matching row and for any query failure. The
     * cursor is closed in every case.
     */
    public static String queryTitle(Context context, Uri uri, String filePath) {
        if (context == null || uri == null || TextUtils.isEmpty(filePath)) {
            return null;
        }
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = null;
        String result = null;
        try {
            cursor = cr.query(uri, new String[]{"title"}, "_data = ?", new String[]{filePath}, (String) null);
            if (cursor != null && cursor.moveToNext()) {
                result = cursor.getString(0);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Unlike queryTitle, this returns "" rather than null when no row matches or the query fails;
     * it returns null only when context or uri is null.
     */
    public static String queryArtist(Context context, Uri uri, String songPath) {
        if (context == null || uri == null) {
            return null;
        }
        Cursor cursor2 = null;
        String[] projection = new String[]{"artist"};
        String selectionClause = "_data=?";
        // The clause is a non-empty literal, so it is always replaced by its parenthesized form.
        if (!TextUtils.isEmpty(selectionClause)) {
            selectionClause = "(_data=?)";
        }
        String[] selectionArgs = {songPath};
        try {
            // Rows are sorted newest-modified first, so with duplicate paths the artist comes from
            // the latest row.
            cursor2 = context.getContentResolver().query(uri, projection, selectionClause, selectionArgs, "date_modified desc");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cursor2 != null) {
            try {
                if (cursor2.moveToFirst()) {
                    return cursor2.getString(0);
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            } finally {
                cursor2.close();
            }
        }
        return "";
    }
}
