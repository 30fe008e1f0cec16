package com.lorlavia.mobile.tools.service.music;

/** A track of the template music catalogue: its kind, its id and where it is fetched from. */
public class AudioInfo {
    public int audioType;
    public long audioId;
    /** The track's file on the server; null when the catalogue gives none. */
    public String audioUrl;
    /** The track's lyric file on the server; null when it has none. */
    public String lrcUrl;

    public AudioInfo(int audioType, long audioId) {
        this.audioType = audioType;
        this.audioId = audioId;
    }
}
