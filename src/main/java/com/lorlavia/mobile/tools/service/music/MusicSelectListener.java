package com.lorlavia.mobile.tools.service.music;

import com.lorlavia.mobile.tools.service.editor.MediaItem;

/**
 * Receives the track picked in the music library opened by
 * IMusicSelectService2.startTopMusicSelectActivity.
 */
public interface MusicSelectListener {

    void onSelectMusic(MediaItem mediaItem);

    /**
     * The picked track with the chosen range, start and end in milliseconds, and the path of its
     * lyric file when it has one.
     */
    void onSelectMusic(MediaItem mediaItem, int startPos, int endPos, String lrcPath);
}
