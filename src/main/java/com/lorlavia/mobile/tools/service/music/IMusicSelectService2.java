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
}
