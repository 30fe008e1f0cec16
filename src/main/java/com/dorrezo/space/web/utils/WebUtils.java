/*
 * Static helpers that run JavaScript in a WebView and answer page callbacks. invokeSuccess and
 * invokeFailed build a JSON result ({"code":0,"data":...} or {"code":-1}), invokeJSCallback wraps
 * it as a call to the callback id, and evaluateJavascript queues the script on the UI thread as an
 * EvaluateJsTask. The BaseWebController overloads take the controller's web view and delegate to
 * the WebView versions. reportWvEvent sends an event to the page through sdk.onMessage.
 */
package com.dorrezo.space.web.utils;

import android.text.TextUtils;
import android.webkit.WebView;

import androidx.annotation.Keep;

import com.dorrezo.space.common.util.ThreadUtils;
import com.dorrezo.space.common.util.log.DevLog;
import com.dorrezo.space.web.BaseWebController;

import org.json.JSONObject;

import webscript.EvaluateJsTask;

@Keep
public class WebUtils {
  private static final String TAG = "WebUtils";

  private WebUtils() {}

  public static void invokeJSCallback(final WebView webView, final String callbackId, final String response) {
    // callbackId is used as the function expression, for example "cb1" with {"code":0} gives
    // cb1({"code":0}).
    String js = String.format("%s(%s)", callbackId, response);
    if (webView != null) {
      WebUtils.evaluateJavascript(webView, js);
    } else {
      DevLog.logW(TAG + " No available WebView to execute js");
    }
  }

  public static void runJavascript(WebView webView, String js) {
    // Unlike evaluateJavascript, this calls the view directly on the current thread with no null
    // or empty check.
    webView.evaluateJavascript(js, null);
  }

  /**
   * A null view or an empty script is dropped silently; otherwise the work is posted to the UI
   * thread.
   */
  public static synchronized void evaluateJavascript(final WebView webView, final String js) {
    if (null == webView || TextUtils.isEmpty(js)) {
      return;
    }
    ThreadUtils.runOnUiThread(new EvaluateJsTask(webView, js));
  }

  /**
   * Invoke js callback fail
   *
   * @param webView WebView
   * @param callbackId js callback id
   */
  public static void invokeFailed(final WebView webView, final String callbackId) {
    if (TextUtils.isEmpty(callbackId)) {
      DevLog.logI(TAG + " invokeJSCallback -- no callbackId provided");
      return;
    }

    try {
      JSONObject result = new JSONObject();
      // -1 is the failure code; invokeSuccess sends 0.
      result.put("code", -1);
      WebUtils.invokeJSCallback(webView, callbackId, result.toString());
    } catch (Exception e) {
      DevLog.logW(TAG + " Exception in callback to JS: " + e);
    }
  }

  /** Invoke js callback success. */
  public static void invokeSuccess(final WebView webView, final String callbackId, final Object data) {
    if (TextUtils.isEmpty(callbackId)) {
      DevLog.logI(TAG + " invokeJSCallback -- no callbackId provided");
      return;
    }

    try {
      JSONObject result = new JSONObject();
      result.put("code", 0);
      // With null data, org.json's put removes the key, so the page receives only {"code":0}.
      result.put("data", data);
      WebUtils.invokeJSCallback(webView, callbackId, result.toString());
    } catch (Exception e) {
      DevLog.logW(TAG + " Exception in callback to JS: " + e);
    }
  }

  public static synchronized void evaluateJavascript(BaseWebController webController, final String js) {
    if (webController == null || webController.getWebView() == null || TextUtils.isEmpty(js)) {
      return;
    }
    evaluateJavascript(webController.getWebView(), js);
  }

  public static void invokeFailed(final BaseWebController webController, final String jsCallback) {
    if (webController == null) {
      return;
    }

    WebUtils.invokeFailed(webController.getWebView(), jsCallback);
  }

  public static void invokeSuccess(final BaseWebController webController, final String jsCallback, final Object data) {
    if (webController == null) {
      return;
    }
    WebUtils.invokeSuccess(webController.getWebView(), jsCallback, data);
  }

  public static void reportWvEvent(BaseWebController controller, String type) {
    DevLog.logI(TAG + " reportWvEvent: " + type);
    if (controller == null) {
      return;
    }
    WebView wv = controller.getWebView();
    // %1s only sets a minimum width of one, so the type is inserted unchanged: "close" gives
    // sdk.onMessage({ type: "close"}).
    String js = String.format("sdk.onMessage({ type: \"%1s\"})", type);
    evaluateJavascript(wv, js);
  }
}
