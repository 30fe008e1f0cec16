package com.elnerex.mobile.h5api.webview;

/**
 * Answers a page's HTTP authentication request.
 */
public interface HttpAuthHandler {
    void proceed(String username, String password);

    void cancel();
}
