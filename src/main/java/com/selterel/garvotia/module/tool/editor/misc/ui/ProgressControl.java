package com.selterel.garvotia.module.tool.editor.misc.ui;

/**
 * Adds trim, speed and volume controls to the editor progress callbacks.
 */
public interface ProgressControl extends EditorProgressListener {
    void setTrimStart(int second);

    int getTrimStart();

    void setTrimEnd(int second);

    void setSpeed(int speed);

    void setVolume(int volume);

    int getVolume();
}
