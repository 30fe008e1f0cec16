package com.lorlavia.mobile.tools.service.music;

import com.lorlavia.mobile.tools.service.editor.MediaItem;

/** A catalogue track on the device, with the path of its lyric file when it has one. */
public class TopMediaItem extends MediaItem {
    public String lrcPath;
}
