package com.elnerex.mobile.h5api.webview;

/**
 * Answers a page's SSL error.
 */
public interface SslErrorHandler {
    void proceed();

    void cancel();
}
