package com.selterel.mobile.engineapi.api;

import com.lorlavia.mobile.tools.service.music.MusicBean;

/**
 * The project's background music.
 */
public interface MusicApi {

    interface AddMusicListener {
        void onMusicAdded(boolean success);
    }

    /**
     * Reads the project's music from the engine.
     */
    void load();

    /**
     * The project's music, or null when it has none.
     */
    MusicBean getInfo();

    /**
     * Makes the given track the project's music; the listener may be null.
     */
    void addMusic(MusicBean musicBean, AddMusicListener listener);
}
