package com.elnerex.mobile.h5api.api;

/**
 * Told when an H5 page is created and when it is destroyed.
 */
public interface H5Listener {
    void onPageCreated(H5Page page);

    void onPageDestroyed(H5Page page);
}
