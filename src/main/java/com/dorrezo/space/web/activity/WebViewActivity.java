/*
 * Hosts a full-screen web page with a close button over it. onCreate sets a FrameLayout as
 * content, creates a CustomWebController with this activity as its page callback, adds the
 * controller's web view to fill the layout, loads the "Url" extra, and then adds the close button.
 * The button starts hidden, and its visibility is recomputed from the controller's
 * isCloseVisible() five seconds later and whenever setCloseVisible is called. mAllowBack mirrors
 * that visibility, so a back press finishes the activity only while the button is shown. Pause,
 * resume and destroy are forwarded to the controller.
 */
package com.dorrezo.space.web.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Keep;

import com.dorrezo.space.common.notch.NotchScreenManager;
import com.dorrezo.space.common.util.ContextUtils;
import com.dorrezo.space.common.util.ScreenUtils;
import com.dorrezo.space.common.util.ThreadUtils;
import com.dorrezo.space.web.BaseWebView;
import com.dorrezo.space.web.CustomWebController;
import com.dorrezo.space.web.view.CloseButton;

import webcallback.WebPageCallback;

@Keep
public class WebViewActivity extends Activity implements WebPageCallback {

  private CustomWebController mWebController;
  private FrameLayout mFrameLayout = null;
  private CloseButton mCloseButton = null;
  /**
   * Changed only when the button's visibility is refreshed, so it stays false for at least the
   * first five seconds and back presses are kept inside the controller until then.
   */
  private boolean mAllowBack = false;

  private void addCloseBtnToAct() {
    if (this.mWebController == null) {
      return;
    }
    this.mCloseButton = new CloseButton(this);
    // A 36dp square pinned to the top-end corner, with topMargin pushing it below the status bar.
    FrameLayout.LayoutParams layoutParams =
        new FrameLayout.LayoutParams(
            ScreenUtils.dip2px(this, 36.0F), ScreenUtils.dip2px(this, 36.0F));
    layoutParams.gravity = Gravity.TOP | Gravity.END;
    layoutParams.topMargin = ScreenUtils.getStatusBarHeight(this);
    // Hidden until the delayed refresh asks the controller whether it should show.
    this.mCloseButton.setVisibility(View.GONE);
    this.mCloseButton.setOnCloseBtnClickListener(() -> finish());

    // addContentView stacks the button over the FrameLayout given to setContentView, so it draws
    // above the web view.
    addContentView(this.mCloseButton, layoutParams);
    closeBtnRefreshVisibilityDelay();
  }

  private void closeBtnRefreshVisibilityDelay() {
    if (this.mCloseButton == null) {
      return;
    }
    // Runs once, 5000 ms after the button is added, and re-reads both fields when it fires.
    this.mCloseButton.postDelayed(
        () -> {
          if (mWebController == null) {
            return;
          }
          if (mCloseButton != null) {
            if (mWebController.isCloseVisible()) {
              // mAllowBack follows the button, so back only finishes the activity while the
              // button is shown.
              mAllowBack = true;
              mCloseButton.setVisibility(View.VISIBLE);
            } else {
              mAllowBack = false;
              mCloseButton.setVisibility(View.GONE);
            }
          }
        },
        5000L);
  }

  @Override
  public void close() {
    finish();
  }

  @Override
  public void onBackPressed() {
    // The controller always sees the back event first; without a controller, the default back
    // behaviour finishes the activity.
    if (this.mWebController != null) {
      this.mWebController.onBackPressed();
      if (!this.mAllowBack) {
        return;
      }
    }
    super.onBackPressed();
  }

  @Override
  public void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    NotchScreenManager.getInstance().setDisplayInNotch(this);
    this.mFrameLayout = new FrameLayout(this);
    setContentView(this.mFrameLayout);
    Intent intent = getIntent();
    String url = intent.getStringExtra("Url");
    this.mWebController =
        new CustomWebController(
            getApplicationContext(), this);
    BaseWebView webView = this.mWebController.getWebView();
    // -1 is MATCH_PARENT for both width and height.
    mFrameLayout.addView(webView, new FrameLayout.LayoutParams(-1, -1));
    this.mWebController.loadUrl(url);

    addCloseBtnToAct();
  }

  @Override
  public void onDestroy() {
    // Detaches the web view from the layout before the controller destroys it.
    super.onDestroy();
    if (mFrameLayout != null) {
      mFrameLayout.removeAllViews();
    }
    if (mWebController != null) {
      this.mWebController.destroy();
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    if (mWebController != null) {
      this.mWebController.onPause(this);
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    if (mWebController != null) {
      this.mWebController.onResume(this);
    }
  }

  @Override
  public void ready() {

  }

  @Override
  public void setCloseVisible(final boolean b) {
    // The argument b is not read: like the delayed refresh, the visibility comes from
    // mWebController.isCloseVisible(), applied on the UI thread.
    if (ContextUtils.isDestroyed(this)) {
      return;
    }
    if (mWebController == null || mCloseButton == null) {
      return;
    }
    ThreadUtils.runOnUiThread(() -> {
      if (mWebController == null) {
        return;
      }
      if (mCloseButton != null) {
        if (mWebController.isCloseVisible()) {
          mAllowBack = true;
          mCloseButton.setVisibility(View.VISIBLE);
        } else {
          mAllowBack = false;
          mCloseButton.setVisibility(View.GONE);
        }
      }
    });
  }
}
