package com.elnerex.mobile.h5api.webview;

/**
 * The web view of an H5 page, as its client sees it.
 */
public interface BaseWebViewCtrl {
    String getTitle();

    String getOriginalUrl();

    boolean canGoBack();

    void goBack();

    WebBackForwardList copyBackForwardList();
}
