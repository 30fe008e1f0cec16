package com.lorlavia.mobile.tools.service.engine;

/**
 * What an editor's player tells its page about its view: that it is set up, the size of the view
 * it shows frames in, and the size of the project's stream.
 */
public interface EditPlayerViewSizeListener {
    default void onFirstInitSuccess() {
    }

    default void onFrameSizeGet(int width, int height) {
    }

    default void onStreamSizeInit(int width, int height) {
    }
}
