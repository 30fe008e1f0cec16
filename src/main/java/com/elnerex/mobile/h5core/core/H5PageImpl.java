package com.elnerex.mobile.h5core.core;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.text.TextUtils;
import androidx.fragment.app.FragmentActivity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.elnerex.mobile.h5api.annotation.H5ActionFilterAnnotation;
import com.elnerex.mobile.h5api.api.H5ActionFilter;
import com.elnerex.mobile.h5api.api.H5Bridge;
import com.elnerex.mobile.h5api.api.H5CallBack;
import com.elnerex.mobile.h5api.api.H5Event;
import com.elnerex.mobile.h5api.api.H5Page;
import com.elnerex.mobile.h5api.api.H5Plugin;
import com.elnerex.mobile.h5api.api.H5Title;
import com.elnerex.mobile.h5core.web.H5WebView;
import com.elnerex.mobile.h5core.web.H5WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * An H5 page over Android's WebView. The page's script calls the app through
 * window.h5bridge.postMessage('{"action":..,"param":{..},"callbackId":..}'); the plugins that take
 * the action answer it through window.H5Bridge.onAnswer(callbackId, answer). The app's own events
 * reach the script as window.H5Bridge.onEvent(action, param). Load events go through
 * H5WebViewClient, which lets a link load only once the page confirms it (sendIntent
 * "h5PageShouldLoadUrl").
 */
public class H5PageImpl implements H5Page, H5Bridge {
    public static final String JS_INTERFACE = "h5bridge";
    private static final String TAG = "H5PageImpl";

    private final FragmentActivity activity;
    private final Bundle params;
    private final WebView webView;
    private final H5WebView h5WebView;
    private final H5WebViewClient webViewClient;
    private final List<H5Plugin> plugins = new ArrayList<>();
    private final List<H5ActionFilter> filters = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public H5PageImpl(FragmentActivity activity, Bundle params) {
        this.activity = activity;
        this.params = params == null ? new Bundle() : params;
        webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.addJavascriptInterface(this, JS_INTERFACE);
        h5WebView = new H5WebView(webView, this.params);
        webViewClient = new H5WebViewClient(this);
        h5WebView.setWebViewClient(webViewClient);
        for (String name : HybridServiceImpl.pluginClassNames()) {
            try {
                H5Plugin plugin = (H5Plugin) Class.forName(name).getDeclaredConstructor().newInstance();
                H5ActionFilter filter = new H5ActionFilter();
                H5ActionFilterAnnotation annotation = plugin.getClass().getAnnotation(H5ActionFilterAnnotation.class);
                if (annotation != null) {
                    for (String action : annotation.actions()) {
                        filter.addAction(action);
                    }
                }
                plugin.getFilter(filter);
                plugins.add(plugin);
                filters.add(filter);
            } catch (Exception | LinkageError e) {
                Log.w(TAG, "plugin " + name + " not loaded", e);
            }
        }
    }

    /** The page's title goes to this bar. */
    public void setTitleView(H5Title title) {
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String text) {
                title.setTitle(text);
            }
        });
    }

    public WebView getWebView() {
        return webView;
    }

    @Override
    public FragmentActivity getActivity() {
        return activity;
    }

    @Override
    public Bundle getParams() {
        return params;
    }

    @Override
    public String getUrl() {
        return HybridServiceImpl.urlOf(params);
    }

    @Override
    public H5Bridge getBridge() {
        return this;
    }

    public void load() {
        webView.loadUrl(getUrl());
    }

    /** A call of the page's script. */
    @JavascriptInterface
    public void postMessage(String message) {
        main.post(() -> {
            try {
                JSONObject call = new JSONObject(message);
                String callbackId = call.optString("callbackId");
                dispatch(call.optString("action"), call.optJSONObject("param"),
                        answer -> evaluate("window.H5Bridge && window.H5Bridge.onAnswer("
                                + JSONObject.quote(callbackId) + "," + answer + ")", null));
            } catch (JSONException e) {
                Log.w(TAG, "bad bridge call " + message, e);
            }
        });
    }

    /**
     * Hands a call to the plugins that take its action, in their order, until one intercepts or
     * handles it; a call no plugin takes is answered NOT_FOUND. Returns whether one handled it.
     */
    public boolean dispatch(String action, JSONObject param, H5Event.Callback callback) {
        H5Event event = new H5Event(action, param, this, callback);
        for (int i = 0; i < plugins.size(); i++) {
            if (!filters.get(i).hasAction(action)) {
                continue;
            }
            H5Plugin plugin = plugins.get(i);
            try {
                if (plugin.interceptEvent(event) || plugin.handleEvent(event)) {
                    return true;
                }
            } catch (Exception e) {
                Log.w(TAG, "plugin failed on " + action, e);
                event.sendError(H5Event.Error.UNKNOWN_ERROR);
                return true;
            }
        }
        event.sendError(H5Event.Error.NOT_FOUND);
        return false;
    }

    @Override
    public void sendToWeb(String action, JSONObject param, H5CallBack callBack) {
        evaluate("window.H5Bridge && window.H5Bridge.onEvent(" + JSONObject.quote(action) + ","
                + (param == null ? "{}" : param.toString()) + ")", callBack);
    }

    /**
     * A page event (load started, finished, ...) for the script. A link the client asks about
     * ("h5PageShouldLoadUrl") is confirmed when it is on the host the page was opened with, or the
     * page's params set needVerifyUrl to false, so the web view goes on to load it; a link to
     * another site is not.
     */
    public void sendIntent(String name, JSONObject param) {
        if ("h5PageShouldLoadUrl".equals(name) && param != null) {
            String url = param.optString("url");
            if (!param.optBoolean("needVerifyUrl", true)
                    || TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(getUrl()).getHost())) {
                webViewClient.setCheckingUrl(url);
            }
        }
        sendToWeb(name, param, null);
    }

    private void evaluate(String script, H5CallBack callBack) {
        main.post(() -> webView.evaluateJavascript(script, value -> {
            if (callBack == null) {
                return;
            }
            JSONObject result;
            try {
                result = value == null || !value.startsWith("{") ? new JSONObject() : new JSONObject(value);
            } catch (JSONException e) {
                result = new JSONObject();
            }
            callBack.onCallBack(result);
        }));
    }

    public void release() {
        for (H5Plugin plugin : plugins) {
            plugin.onRelease();
        }
        plugins.clear();
        filters.clear();
        webViewClient.onRelease();
        webView.removeJavascriptInterface(JS_INTERFACE);
        webView.destroy();
    }

    @Override
    public String toString() {
        return "H5Page " + getUrl() + " " + Arrays.toString(plugins.toArray());
    }
}
