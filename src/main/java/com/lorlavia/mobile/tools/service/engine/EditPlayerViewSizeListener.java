package com.lorlavia.mobile.tools.service.engine;

/**
 * What an editor's player tells its page about its view: that it is set up, and the size of the
 * frames it shows.
 */
public interface EditPlayerViewSizeListener {
    default void onFirstInitSuccess() {
    }

    default void onFrameSizeGet(int width, int height) {
    }
}
