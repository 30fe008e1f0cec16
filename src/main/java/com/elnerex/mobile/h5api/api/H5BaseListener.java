package com.elnerex.mobile.h5api.api;

/**
 * An H5Listener that does nothing; callers override what they need.
 */
public class H5BaseListener implements H5Listener {
    @Override
    public void onPageCreated(H5Page page) {
    }

    @Override
    public void onPageDestroyed(H5Page page) {
    }
}
