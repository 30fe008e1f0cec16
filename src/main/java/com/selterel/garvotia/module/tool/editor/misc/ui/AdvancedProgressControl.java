/*
 * Adds playback control to the editor progress listener: pausing, current and seek position,
 * reset, duration, volume, speed, and trim start and end.
 */
package com.selterel.garvotia.module.tool.editor.misc.ui;

public interface AdvancedProgressControl extends EditorProgressListener {
    void pausePlayback();

    void setCurrentPosition(int sec);

    void setSeekPosition(int seekPosition);

    void reset();

    int getDuration();

    int getVolume();

    void setVolume(int volume);

    void setSpeed(int speed);

    void setTrimEnd(int second);

    int getTrimStart();

    void setTrimStart(int second);
}
