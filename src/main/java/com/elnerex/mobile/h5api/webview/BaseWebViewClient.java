/*
 * Mirrors Android's WebViewClient callbacks but passes the container's own BaseWebViewCtrl,
 * HttpAuthHandler and SslErrorHandler, so implementations see the web view only through those
 * interfaces.
 */
package com.elnerex.mobile.h5api.webview;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

/**
 * The load events of an H5 page's web view.
 */
public interface BaseWebViewClient {
    void doUpdateVisitedHistory(BaseWebViewCtrl view, String url, boolean isReload);

    void onFormResubmission(BaseWebViewCtrl view, Message dontResend, Message resend);

    void onLoadResource(BaseWebViewCtrl view, String url);

    void onPageFinished(BaseWebViewCtrl view, String url);

    void onPageStarted(BaseWebViewCtrl view, String url, Bitmap favicon);

    /**
     * Uses the older form, with an int error code and the failing url rather than a
     * WebResourceRequest.
     */
    void onReceivedError(BaseWebViewCtrl view, int errorCode, String description, String failingUrl);

    void onReceivedHttpAuthRequest(BaseWebViewCtrl view, HttpAuthHandler handler, String host, String realm);

    void onReceivedLoginRequest(BaseWebViewCtrl view, String realm, String account, String args);

    /**
     * The load continues or stops only when proceed or cancel is called on the handler.
     */
    void onReceivedSslError(BaseWebViewCtrl view, SslErrorHandler handler, SslError error);

    void onScaleChanged(BaseWebViewCtrl view, float oldScale, float newScale);

    void onTooManyRedirects(BaseWebViewCtrl view, Message cancelMsg, Message continueMsg);

    void onUnhandledKeyEvent(BaseWebViewCtrl view, KeyEvent event);

    /**
     * Returning null lets the web view fetch the resource itself.
     */
    WebResourceResponse shouldInterceptRequest(BaseWebViewCtrl view, WebResourceRequest request);

    /**
     * The url-only form of the request overload above, with the same null meaning.
     */
    WebResourceResponse shouldInterceptRequest(BaseWebViewCtrl view, String url);

    boolean shouldOverrideKeyEvent(BaseWebViewCtrl view, KeyEvent event);

    /**
     * Returning true keeps the web view from loading the url.
     */
    boolean shouldOverrideUrlLoading(BaseWebViewCtrl view, String url);
}
