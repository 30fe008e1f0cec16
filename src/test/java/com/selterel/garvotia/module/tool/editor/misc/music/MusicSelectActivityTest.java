/*
 * Registers a fake provider under the media authority so the music library reads one 20 s track.
 * It then asks IMusicSelectService2 to open the library from a plain activity with 15000 as the
 * maximum. The started intent is replayed into MusicSelectActivity and the first row of its list
 * is tapped. The listener's four-argument callback records the picked item and end position into
 * the test's fields.
 */
package com.selterel.garvotia.module.tool.editor.misc.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;

import com.dordeno.vivashow.router.ModuleServiceMgr;
import com.lorlavia.mobile.tools.service.editor.MediaItem;
import com.lorlavia.mobile.tools.service.music.IMusicSelectService2;
import com.lorlavia.mobile.tools.service.music.MusicSelectListener;
import com.lorlavia.mobile.tools.service.tool.editor.EditorType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Music pick, as the editors' music panels call it: IMusicSelectService2 opens the music
 * library over the device's music, and the tapped track comes back cut to the editor's maximum.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MusicSelectActivityTest {

    /** The device's music as the media provider lists it: one 20 s track. */
    public static class DeviceMusic extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Ignores the uri, selection and sort and returns one row. MatrixCursor needs exactly one
         * value per requested column, so the caller's projection must have six columns in this
         * order, the last holding the 20000 ms duration.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{42L, "/sdcard/Music/song.mp3", "Song", "Band", 1700000000L, 20000L});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * Written by the listener; pickedEnd starts at -1, so a callback that never fires fails the
     * end check.
     */
    private MediaItem picked;
    private int pickedEnd = -1;

    @Test
    public void pickedTrackComesBackCutToTheMaximum() {
        Application app = RuntimeEnvironment.getApplication();
        appcontext.AppContextHolder.setContext(app);
        com.tencent.mmkv.MMKV.initialize(app);
        // Queries to the media authority reach this provider instead of the real media store.
        Robolectric.setupContentProvider(DeviceMusic.class, "media");
        Activity editor = Robolectric.buildActivity(Activity.class).setup().get();

        ModuleServiceMgr.getService(IMusicSelectService2.class).startTopMusicSelectActivity(
                editor, true, EditorType.values()[0], "", 3000, 15000, new MusicSelectListener() {
                    // Only the four-argument callback carries the end position, so this overload
                    // is left empty.
                    @Override public void onSelectMusic(MediaItem mediaItem) { }

                    @Override public void onSelectMusic(MediaItem mediaItem, int startPos, int endPos, String lrcPath) {
                        picked = mediaItem;
                        pickedEnd = endPos;
                    }
                });
        // The intent the service started is replayed to build the library activity.
        Intent intent = shadowOf(app).getNextStartedActivity();
        MusicSelectActivity library = Robolectric.buildActivity(MusicSelectActivity.class, intent).setup().get();
        // The list has no id here; it is taken as the first child of the content frame.
        ListView tracks = (ListView) ((android.view.ViewGroup) library.findViewById(android.R.id.content)).getChildAt(0);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(tracks).performItemClick(0);

        assertEquals("/sdcard/Music/song.mp3", picked.path);
        assertEquals(15000, pickedEnd);
        // Picking a track must also close the library.
        assertTrue(library.isFinishing());
    }
}
