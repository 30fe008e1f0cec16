package com.selterel.mobile.engineapi.api.data;

import android.graphics.Rect;

/**
 * The sizes of an editor's preview: the player view's frame, the project's stream, and the
 * rectangle the picture is shown in.
 */
public class PreviewInfo {
    private int frameWidth;
    private int frameHeight;
    private int streamWidth = 720;
    private int streamHeight = 1280;
    private Rect previewRect;

    public int getFrameWidth() {
        return frameWidth;
    }

    public int getFrameHeight() {
        return frameHeight;
    }

    public void setFrameSize(int width, int height) {
        frameWidth = width;
        frameHeight = height;
    }

    public int getStreamWidth() {
        return streamWidth;
    }

    public int getStreamHeight() {
        return streamHeight;
    }

    public void setStreamSize(int width, int height) {
        streamWidth = width;
        streamHeight = height;
    }

    public Rect getPreviewRect() {
        return previewRect;
    }

    public void setPreviewRect(Rect previewRect) {
        this.previewRect = previewRect;
    }
}
