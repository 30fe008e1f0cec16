package com.elnerex.mobile.h5api.webview;

/**
 * The page history of a web view.
 */
public interface WebBackForwardList {
    int getCurrentIndex();

    int getSize();
}
