package com.lorlavia.mobile.tools.service.music;

/** Progress and result of fetching a catalogue track or its lyrics. */
public interface MusicDownloadListener {
    void onFailed(String errMsg);

    void onSuccess();

    void onPercent(long percent);
}
