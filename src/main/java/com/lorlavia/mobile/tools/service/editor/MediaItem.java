package com.lorlavia.mobile.tools.service.editor;

/**
 * One local or downloaded media file (a music track here): where it is, its id in the library,
 * and the metadata MediaMetadataUtil fills in.
 */
public class MediaItem {
    public String mediaId;
    public String path;
    public String title;
    public String artist;
    /** Last modified time of the file, in milliseconds. */
    public long date;
    /** Length in milliseconds. */
    public long duration;
}
