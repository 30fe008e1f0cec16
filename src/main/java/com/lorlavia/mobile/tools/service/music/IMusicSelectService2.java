package com.lorlavia.mobile.tools.service.music;

import android.app.Activity;

import com.dordeno.vivashow.router.IBaseKeepProguardService;
import com.lorlavia.mobile.tools.service.editor.MediaItem;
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

    /** Whether the catalogue track is already on the device. */
    boolean isDownload(int audioType, long audioId);

    /** Looks the catalogue track up and answers its info. */
    void getTemplateAudioInfoById(int audioType, long audioId,
                                  com.lorlavia.mobile.common.service.RetrofitCallback<AudioInfo> callback);

    /** Fetches the track onto the device. */
    void downloadMusic(AudioInfo audioInfo, boolean isTemplateMusic, MusicDownloadListener listener);

    /** Fetches the track's lyric file onto the device. */
    void downloadLrc(AudioInfo audioInfo, MusicDownloadListener listener);

    /** The fetched track as a media item (a TopMediaItem with its lyric path). */
    MediaItem getMediaItemById(Activity activity, int audioType, long audioId);
}
