/*
 * Wraps one Android WebView behind the container's BaseWebViewCtrl, passing title, URL and history
 * calls straight to it. setWebViewClient installs one Android WebViewClient, and each of its shown
 * callbacks forwards to a BaseWebViewClient. Each forward hands over this wrapper instead of the
 * raw view, so clients only see the container type. The platform SSL handler and back-forward list
 * are likewise wrapped in the container's own interfaces. The config bundle is kept as given and
 * only read back through getWebViewCfg.
 */
package com.elnerex.mobile.h5core.web;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elnerex.mobile.h5api.webview.BaseWebViewClient;
import com.elnerex.mobile.h5api.webview.BaseWebViewCtrl;
import com.elnerex.mobile.h5api.webview.SslErrorHandler;
import com.elnerex.mobile.h5api.webview.WebBackForwardList;

/**
 * An H5 page's Android WebView as the container's BaseWebViewCtrl, with the page's params as its
 * config; its load events go to a BaseWebViewClient.
 */
public class H5WebView implements BaseWebViewCtrl {
    private final WebView webView;
    private final Bundle webViewCfg;

    public H5WebView(WebView webView, Bundle webViewCfg) {
        this.webView = webView;
        this.webViewCfg = webViewCfg;
    }

    public WebView getWebView() {
        return webView;
    }

    /** The position of this web view in its page (a page has one). */
    public int getWebViewIndex() {
        return 0;
    }

    public Bundle getWebViewCfg() {
        return webViewCfg;
    }

    @Override
    public String getTitle() {
        return webView.getTitle();
    }

    @Override
    public String getOriginalUrl() {
        return webView.getOriginalUrl();
    }

    @Override
    public boolean canGoBack() {
        return webView.canGoBack();
    }

    @Override
    public void goBack() {
        webView.goBack();
    }

    @Override
    public WebBackForwardList copyBackForwardList() {
        android.webkit.WebBackForwardList list = webView.copyBackForwardList();
        // A null platform list yields null rather than an empty wrapper, so callers must check for
        // it.
        if (list == null) {
            return null;
        }
        // Only the current index and the size are exposed; the history entries themselves cannot
        // be reached through this wrapper.
        return new WebBackForwardList() {
            @Override
            public int getCurrentIndex() {
                return list.getCurrentIndex();
            }

            @Override
            public int getSize() {
                return list.getSize();
            }
        };
    }

    /** Routes the web view's load events to the client. */
    public void setWebViewClient(BaseWebViewClient client) {
        // Captured because, inside the anonymous WebViewClient, this would refer to that client
        // and not to the wrapper.
        H5WebView self = this;
        // Replaces any client set before. Callbacks not overridden here keep the platform
        // WebViewClient's default behaviour.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                client.doUpdateVisitedHistory(self, url, isReload);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                client.onLoadResource(self, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                client.onPageStarted(self, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                client.onPageFinished(self, url);
            }

            @Override
            @SuppressWarnings("deprecation")
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // The older callback form is forwarded, carrying the raw error code, description
                // and failing URL.
                client.onReceivedError(self, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view, android.webkit.SslErrorHandler handler, SslError error) {
                // Adapts the platform handler to the container's SslErrorHandler. The client's
                // proceed or cancel goes straight to the platform handler.
                client.onReceivedSslError(self, new SslErrorHandler() {
                    @Override
                    public void proceed() {
                        handler.proceed();
                    }

                    @Override
                    public void cancel() {
                        handler.cancel();
                    }
                }, error);
            }

            @Override
            public void onScaleChanged(WebView view, float oldScale, float newScale) {
                client.onScaleChanged(self, oldScale, newScale);
            }

            @Override
            public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
                client.onUnhandledKeyEvent(self, event);
            }

            @Override
            public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
                return client.shouldOverrideKeyEvent(self, event);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // The client's result goes back unchanged: null lets the WebView fetch the request
                // itself, while a response is used in its place.
                return client.shouldInterceptRequest(self, request);
            }

            @Override
            @SuppressWarnings("deprecation")
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Both overloads end in the same client method with a plain URL string, so clients
                // handle the older and newer platform paths alike.
                return client.shouldOverrideUrlLoading(self, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // The request's Uri is turned to text, so the client sees the same string form as
                // in the older overload.
                return client.shouldOverrideUrlLoading(self, request.getUrl().toString());
            }
        });
    }
}
