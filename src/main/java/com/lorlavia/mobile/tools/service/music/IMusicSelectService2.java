package com.lorlavia.mobile.tools.service.music;

import android.app.Activity;

import com.dordeno.vivashow.router.IBaseKeepProguardService;
import com.lorlavia.mobile.tools.service.tool.editor.EditorType;

/**
 * Opens the music library for an editor page.
 */
public interface IMusicSelectService2 extends IBaseKeepProguardService {

    /**
     * Opens the top-music library. selectedMusicId marks the track already in use; the pick must
     * be between minDuration and maxDuration milliseconds long and comes back to listener.
     */
    void startTopMusicSelectActivity(Activity activity, boolean showTop, EditorType editorType,
                                     String selectedMusicId, int minDuration, int maxDuration,
                                     MusicSelectListener listener);

    /**
     * As above for an editor that names itself (from) and marks the track in use by its path; the
     * pick may be up to 30 s long.
     */
    default void startTopMusicSelectActivity(Activity activity, boolean showTop, EditorType editorType,
                                             String from, int minDuration, String selectedMusicPath,
                                             MusicSelectListener listener) {
        startTopMusicSelectActivity(activity, showTop, editorType, selectedMusicPath, minDuration, 30000, listener);
    }
}
