/*
 * Bridges WebView callbacks to the owning H5PageImpl: each load, finish, error, history and
 * URL-override event becomes a named intent sent through h5Page.sendIntent, and start, finish and
 * create events are also reported to the OnLoadEventListener and H5LogProvider providers.
 * onPageStarted and onPageFinished share timing, received-byte and history-index state, so a
 * page's numbers are only meaningful when a finish follows its start. URL loading is gated: a page
 * URL reaches the WebView only after setCheckingUrl approves it. onRelease nulls h5Page, after
 * which most callbacks send nothing.
 */
package com.elnerex.mobile.h5core.web;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.TrafficStats;
import android.net.Uri;
import android.net.http.SslError;
import android.os.BaseBundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebViewClient;

import com.elnerex.mobile.h5api.api.H5WebProvider;
import com.elnerex.mobile.h5api.provided.H5LogProvider;
import com.elnerex.mobile.h5api.provided.OnLoadEventListener;
import com.elnerex.mobile.h5api.util.FileUtil;
import com.elnerex.mobile.h5api.util.H5Log;
import com.elnerex.mobile.h5api.util.H5UrlHelper;
import com.elnerex.mobile.h5api.webview.BaseWebViewClient;
import com.elnerex.mobile.h5api.webview.BaseWebViewCtrl;
import com.elnerex.mobile.h5api.webview.HttpAuthHandler;
import com.elnerex.mobile.h5api.webview.SslErrorHandler;
import com.elnerex.mobile.h5api.webview.WebBackForwardList;
import com.elnerex.mobile.h5core.core.H5PageImpl;
import com.elnerex.mobile.h5core.env.H5Environment;
import com.elnerex.mobile.h5core.manager.H5ProviderManagerImpl;
import com.elnerex.mobile.h5core.ui.H5Activity;
import com.elnerex.mobile.h5core.util.H5Utils;

import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class H5WebViewClient implements BaseWebViewClient {

    public static final String TAG = "H5WebViewClient";

    private H5PageImpl h5Page;

    /**
     * 页面history是否发生变化，每次onPageStarted()时重置为false
     */
    private boolean pageUpdated;

    /**
     * 最后一次onPageFinished()的index
     */
    private int lastPageIndex;

    /**
     * Wall-clock time of the last onPageStarted; onPageFinished subtracts it to get delta.
     */
    private long startTime;

    /**
     * Load duration in milliseconds of the last finished page, also sent as "cost" by
     * reportH5LoadFinished and as loadTime by reportH5Performance.
     */
    private long delta;

    /**
     * 当前待校验的URL
     */
    private String checkingUrl;

    private String pageUrl;

    /**
     * URL from the last onPageStarted, used where a callback gives no URL (SSL errors, performance
     * log).
     */
    private String loadingUrl;

    /**
     * False until the first onPageStarted, so the first start never logs performance for a page
     * that did not exist.
     */
    private boolean hasPerformanceToReport;

    /**
     * Snapshot of this app uid's received bytes at page start; onPageFinished subtracts it to get
     * pageSize.
     */
    private long totalBytes;
    private int uid;

    private H5WebProvider provider;

    private CountDownTimer mCountDownTimer;

    /**
     * Milliseconds without onPageFinished before h5PageTimeout is sent.
     */
    private long timeout = 6000;

    public H5WebViewClient(H5PageImpl h5Page) {
        this.h5Page = h5Page;
        // uid is needed by getTotalRxBytes for per-app traffic counts.
        this.uid = H5Utils.getUid(H5Environment.getContext());
        pageUpdated = false;
        lastPageIndex = -1;
        // pageUrl must be set before reportH5PageCreated, which reports it.
        pageUrl = H5Utils.getString(h5Page.getParams(), "url");
        provider = (H5WebProvider) H5ProviderManagerImpl.getInstance().getProvider(
                H5WebProvider.class.getName());
        hasPerformanceToReport = false;
        reportH5PageCreated();
    }

    /**
     * TrafficStats counts every byte the app uid receives, not just this page's, and any exception
     * yields 0.
     */
    private long getTotalRxBytes() {
        try {
            return TrafficStats.getUidRxBytes(uid);
        } catch (Exception e) {
            return 0L;
        }
    }

    /**
     * The uri argument is a package name; null or empty gives false without asking the
     * PackageManager.
     */
    public static boolean isAppInstalled(Context context, String uri) {
        if (uri != null && uri.length() > 0) {
            try {
                context.getPackageManager().getPackageInfo(uri, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    public void doUpdateVisitedHistory(BaseWebViewCtrl view, String url, boolean isReload) {
        H5Log.d(TAG, "doUpdateVisitedHistory " + url + " isReload " + isReload);

        // Set even when h5Page is released; onPageStarted clears it again.
        pageUpdated = true;

        if (h5Page != null) {
            pageUrl = url;
            JSONObject params = new JSONObject();
            try {
                params.put("url", url);
            } catch (JSONException e) {
                H5Log.e(TAG, "exception", e);
            }
            h5Page.sendIntent("h5PageUpdated", params);
        }
    }

    public String getPageUrl() {
        return pageUrl;
    }

    @Override
    public void onFormResubmission(BaseWebViewCtrl view, Message dontResend, Message resend) {

    }

    @Override
    public void onLoadResource(BaseWebViewCtrl view, String url) {
        H5Log.d(TAG, "onLoadResource " + url);
        if (h5Page != null && h5Page.getUrl() != null) {
            if (h5Page.getUrl().startsWith("file://") && !url
                    .startsWith("file://")) {
                H5Log.d(TAG, "trigger taobao auto login when onLoadResource");
                JSONObject params = new JSONObject();
                try {
                    params.put("url", url);
                } catch (JSONException e) {
                    H5Log.e(TAG, "exception", e);
                }
                h5Page.sendIntent("h5PageLoadResource", params);
            }
        }
    }

    @Override
    public void onPageFinished(BaseWebViewCtrl view, String url) {
        H5Log.d(TAG, "onPageFinished " + url);

        // A finished page must not also time out, so the start timer is stopped first.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        if (h5Page != null && view != null) {
            // Bytes received since onPageStarted took the totalBytes snapshot.
            long dataSize = getTotalRxBytes() - totalBytes;
            JSONObject params = new JSONObject();
            try {
                params.put("url", url);
            } catch (JSONException e) {
                H5Log.e(TAG, "exception", e);
            }
            String title = view.getTitle();
            if (url != null && title != null) {
                // A title that is part of the URL or looks like an .html/.htm file name is treated
                // as no real title; for example title "index.html" is dropped.
                if (!url.contains(title) && !title.contains(".html") && !title.contains(".htm")) {
                    try {
                        params.put("title", title);
                    } catch (JSONException e) {
                        H5Log.e(TAG, "exception", e);
                    }
                } else {
                    try {
                        // Putting null removes the key, so no title is sent in this case.
                        params.put("title", null);
                    } catch (JSONException e) {
                        H5Log.e(TAG, "exception", e);
                    }
                }
            }
            try {
                params.put("pageSize", dataSize);

                WebBackForwardList list = view.copyBackForwardList();
                if (list != null) {
                    int count = list.getSize();
                    int index = list.getCurrentIndex();
                    // Example: lastPageIndex 2, current index 2, but original URL differs from
                    // url, so a new entry replaced the old one and pageUpdated becomes true.
                    if (index != lastPageIndex || !TextUtils.equals(view.getOriginalUrl(), url)) {
                        // index没变时也可能产生新的history，此时通过前后URL是否相同来确认
                        pageUpdated = true;
                        lastPageIndex = index;
                    }

                    params.put("pageIndex", index);
                    params.put("historySize", count);
                }
                params.put("pageUpdated", pageUpdated);
            } catch (JSONException e) {
                H5Log.e(TAG, "exception", e);
            }
            h5Page.sendIntent("h5PageFinished", params);

            h5Page.sendIntent("h5PageBizStartupParams", H5Utils.toJSONObject(h5Page.getParams()));

            // delta is only updated here, so an error before any finish reports the previous
            // page's cost.
            delta = System.currentTimeMillis() - startTime;

            H5Log.d("h5_page_finish url={" + url + "} cost={" + delta + "}");
        }
        // Runs even when h5Page or view is null, so the finish is still reported.
        reportH5LoadFinished(url, true, null);

        if (h5Page != null && h5Page.getParams() != null) {
            String color = h5Page.getParams().getString("backgroundColor");
            if (color != null) {
                JSONObject params = new JSONObject();
                try {
                    // A value that is not a number throws NumberFormatException and no
                    // h5PageBackground intent is sent.
                    int argbColor = (int) (Long.parseLong(color) ^ 0xFFFFFFFFFF000000L);
                    try {
                        params.put("backgroundColor", argbColor);
                    } catch (JSONException e) {
                        H5Log.e(TAG, "exception", e);
                    }
                    h5Page.sendIntent("h5PageBackground", params);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onPageStarted(final BaseWebViewCtrl webView, final String url, Bitmap favicon) {
        H5Log.d(TAG, "onPageStarted " + url);

        // Logs the previous page's time before loadingUrl is overwritten below; delta is from that
        // page's finish.
        if (hasPerformanceToReport) {
            reportH5Performance();
        }

        reportH5LoadStart(url);

        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        // Each start replaces the previous timer; only onPageFinished or another start cancels it,
        // otherwise onFinish sends h5PageTimeout after timeout ms. Ticks every second are ignored.
        mCountDownTimer = new CountDownTimer(timeout, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                if (H5WebViewClient.this.h5Page != null) {
                    H5WebViewClient.this.h5Page.sendIntent("h5PageTimeout", null);
                }
            }
        }.start();
        hasPerformanceToReport = true;
        // 只要页面start就需要重置
        pageUpdated = false;
        if (h5Page != null) {
            loadingUrl = url;
            H5Log.d("onPageStarted url={" + url + "} ");
            int webViewIndex = 0;
            // Views other than H5WebView report index 0.
            if (webView instanceof H5WebView) {
                webViewIndex = ((H5WebView) webView).getWebViewIndex();
            }
            // Taken after the timer and reports so pageSize counts only bytes received from here
            // on.
            totalBytes = getTotalRxBytes();
            JSONObject params = new JSONObject();
            try {
                params.put("url", url);
                params.put("webViewIndex", webViewIndex);
            } catch (JSONException e) {
                H5Log.e(TAG, "exception", e);
            }
            h5Page.sendIntent("h5PageStarted", params);
            H5Log.d("h5_page_start url={" + url + "}");
            startTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onReceivedError(BaseWebViewCtrl view, int errorCode, String description,
                                String failingUrl) {
        H5Log.dWithDeviceInfo(TAG, "onReceivedError errorCode " + errorCode + " description " +
                description + " failingUrl " + failingUrl);
        // Reported before the step-back below, so even a silently handled unsupported scheme
        // counts as a failed load.
        reportH5LoadFinished(failingUrl, false, description);

        // For an unsupported scheme, when there is history, the view steps
        // back and no "h5PageError" is sent.
        if (errorCode == WebViewClient.ERROR_UNSUPPORTED_SCHEME && view.canGoBack()) {
            view.goBack();
            return;
        }

        if (h5Page != null) {
            JSONObject params = new JSONObject();
            try {
                params.put("type", "genericError");
                params.put("errorCode", errorCode);
                params.put("errorMsg", description);
                params.put("url", failingUrl);
            } catch (JSONException e) {
                H5Log.e(TAG, "exception", e);
            }
            h5Page.sendIntent("h5PageError", params);
        }
    }

    @Override
    public void onReceivedHttpAuthRequest(BaseWebViewCtrl view, HttpAuthHandler handler, String host,
                                          String realm) {

    }

    @Override
    public void onReceivedLoginRequest(BaseWebViewCtrl view, String realm, String account,
                                       String args) {

    }

    @Override
    public void onReceivedSslError(BaseWebViewCtrl view, SslErrorHandler handler, SslError error) {
        int errorCode = error.getPrimaryError();
        H5Log.dWithDeviceInfo(TAG, "onReceivedSslError " + errorCode);
        if (h5Page != null) {
            JSONObject params = new JSONObject();
            try {
                params.put("type", "sslError");
                params.put("errorCode", errorCode);
                params.put("errorMsg", "sslError");
            } catch (JSONException e) {
                H5Log.e(TAG, "exception", e);
            }
            h5Page.sendIntent("h5PageError", params);
        }
        // The SSL callback gives no URL, so the URL of the last start is reported.
        reportH5LoadFinished(loadingUrl, false, error.toString());
    }

    @Override
    public void onScaleChanged(BaseWebViewCtrl view, float oldScale, float newScale) {

    }

    @Override
    public void onTooManyRedirects(BaseWebViewCtrl view, Message cancelMsg, Message continueMsg) {

    }

    @Override
    public void onUnhandledKeyEvent(BaseWebViewCtrl view, KeyEvent event) {

    }

    public void onRelease() {
        // After this, callbacks skip their intents and shouldOverrideUrlLoading blocks every URL.
        h5Page = null;
    }

    @TargetApi(21)
    @Override
    public WebResourceResponse shouldInterceptRequest(BaseWebViewCtrl view,
                                                      WebResourceRequest request) {
        // Delegates to the String overload so both API paths share one interception rule.
        return shouldInterceptRequest(view, request.getUrl().toString());
    }

    @Override
    public boolean shouldOverrideKeyEvent(BaseWebViewCtrl view, KeyEvent event) {
        return false;
    }

    @Override
    public boolean shouldOverrideUrlLoading(BaseWebViewCtrl view, String url) {
        H5Log.d(TAG, "shouldOverrideUrlLoading " + url);
        // Returning true stops the WebView loading; a released page loads nothing.
        if (h5Page == null) {
            return true;
        }

        if (TextUtils.isEmpty(url)) {
            return true;
        }

        try {
            // URLs carrying this marker leave the WebView: the named browser package if installed,
            // otherwise any VIEW handler; a failing launch still blocks the load.
            if (url.contains("lz_open_browser=1")) {
                if (isAppInstalled(H5Environment.getContext(), "com.android.chrome")) {
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                    intent.setPackage("com.android.chrome");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    H5Environment.getContext().startActivity(intent);
                } else {
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    H5Environment.getContext().startActivity(intent);
                }
                return true;
            }
        } catch (Throwable t) {
            return true;
        }

        //判断是否需要拉起其他app处理url
        boolean handle = WebViewUtils.handleUrl(url, H5Environment.getContext());
        if (handle) {
            return true;
        }

        //非file、http的scheme交给系统处理
        try {
            // Any scheme not starting with "file" or "http" (such as tel: or mailto:) goes to the
            // system; "https" also starts with "http" and stays.
            if ((!url.startsWith("file") && !url.startsWith("http"))) {
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                H5Environment.getContext().startActivity(intent);
                return true;
            }
        } catch (Throwable t) {
            t.printStackTrace();
            return true;
        }

        //通知每个流程要校验URL
        checkingUrl = null;
        if (view != null && view instanceof H5WebView) {
            try {
                H5WebView h5WebView = (H5WebView) view;
                JSONObject params = new JSONObject();
                try {
                    params.put("url", url);
                } catch (JSONException e) {
                    H5Log.e(TAG, "exception", e);
                }
                BaseBundle bundleCfg = h5WebView.getWebViewCfg();
                // The flag defaults to true when absent; only an explicit false adds
                // needVerifyUrl=false to the intent.
                if (bundleCfg != null && !bundleCfg.getBoolean("needVerifyUrl", true)) {
                    try {
                        params.put("needVerifyUrl", false);
                    } catch (JSONException e) {
                        H5Log.e(TAG, "exception", e);
                    }
                }
                H5Log.d(TAG, "shouldOverrideUrlLoading send H5_PAGE_SHOULD_LOAD_URL. ");
                h5Page.sendIntent("h5PageShouldLoadUrl", params);
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        }

        boolean b;
        // A URL the H5Activity callback marks as specific loads without verification.
        if (H5Activity.callbackRef != null && H5Activity.callbackRef.get() != null &&
                H5Activity.callbackRef.get().isSpecificUrl(url)) {
            b = true;
        } else {
            //只有url与checkingUrl相同时才交给WebView加载
            b = url.equals(checkingUrl);
        }

        // Inverted because the WebView contract is true to block: example, checkingUrl equal to
        // url gives b true and returns false, letting the WebView load it.
        return !b;
    }

    public void reportH5LoadStart(String url) {
        OnLoadEventListener onLoadEventListener = (OnLoadEventListener) H5ProviderManagerImpl.getInstance()
                .getProvider(OnLoadEventListener.class.getName());
        if (onLoadEventListener != null) {
            HashMap<String, String> map = new HashMap<>();
            map.put("url", url);
            onLoadEventListener.onKVEvent("H5_Page_Start", map);
        }
    }

    public void reportH5Performance() {
        if (h5Page != null) {
            H5Log.d(TAG, "reportPerformance");
            H5LogProvider h5LogProvider = (H5LogProvider) H5ProviderManagerImpl.getInstance()
                    .getProvider(H5LogProvider.class.getName());
            if (h5LogProvider != null) {
                HashMap<String, String> map = new HashMap<>();
                map.put("web_url", this.loadingUrl);
                // Integer division truncates: 2500 ms becomes "2s".
                map.put("loadTime", String.valueOf(delta / 1000) + "s");
                h5LogProvider.log("H5_Load_Time", map);
            }
        }
    }

    public void reportH5PageCreated() {
        OnLoadEventListener onLoadEventListener = (OnLoadEventListener) H5ProviderManagerImpl.getInstance()
                .getProvider(OnLoadEventListener.class.getName());
        if (onLoadEventListener != null) {
            HashMap<String, String> map = new HashMap<>();
            map.put("url", pageUrl);
            onLoadEventListener.onKVEvent("H5_Page_Create", map);
        }
    }

    public void reportH5LoadFinished(String url, boolean success, String errMsg) {
        OnLoadEventListener onLoadEventListener = (OnLoadEventListener) H5ProviderManagerImpl.getInstance()
                .getProvider(OnLoadEventListener.class.getName());
        if (onLoadEventListener != null) {
            HashMap<String, String> map = new HashMap<>();
            map.put("url", url);
            if (success) {
                map.put("success", "true");
            } else {
                map.put("success", "false");
            }
            // delta is whatever the last onPageFinished computed, not a value for this url.
            map.put("cost", String.valueOf(delta));

            if (success) {
                map.put("errorMsg", "success");
            } else {
                map.put("errorMsg", errMsg);
            }
            // Records whether the client was already released when the finish was reported.
            if (this.h5Page != null) {
                map.put("isH5PageNotNull","true");
            }else{
                map.put("isH5PageNotNull","false");
            }
            onLoadEventListener.onKVEvent("H5_Page_Finish", map);
        }
    }

    @TargetApi(11)
    @Override
    public WebResourceResponse shouldInterceptRequest(BaseWebViewCtrl view, String url) {
        H5Log.d(TAG, "shouldInterceptRequest " + url);
        // Re-fetched lazily if the provider was not registered at construction.
        if (provider == null) {
            provider = (H5WebProvider) H5ProviderManagerImpl.getInstance().getProvider(H5WebProvider.class.getName());
        }

        // local files may only be loaded from inside the install path
        if (!TextUtils.isEmpty(url) && url.startsWith("file://")) {
            if (h5Page != null) {
                String path = H5Utils.getString(h5Page.getParams(), "installPath");
                if (!FileUtil.childOf(H5UrlHelper.getPath(url), path)) {
                    // An empty response with null MIME, encoding and stream gives the page no
                    // content for file paths outside installPath; returning null lets the WebView
                    // load the file itself.
                    return new WebResourceResponse(null, null, null);
                }
            }
            return null;
        }

        if (provider != null) {
            // A non-null stream from the provider replaces the network fetch, with a MIME type
            // derived by FileUtil from the URL's file name.
            InputStream inputStream = provider.getWebResource(url);
            if (inputStream != null) {
                String fileName = H5UrlHelper.getPath(url);
                fileName = FileUtil.getFileName(fileName);
                String ext = FileUtil.getMimeType(fileName);
                return new WebResourceResponse(ext, "UTF-8", inputStream);
            }
        }

        return null;
    }

    /**
     * Approves one URL for the next shouldOverrideUrlLoading comparison; only an exact string
     * match counts.
     */
    public void setCheckingUrl(String checkingUrl) {
        this.checkingUrl = checkingUrl;
    }

    public void setWebProvider(H5WebProvider provider) {
        this.provider = provider;
    }
}
