/*
 * Holds the four views of dialog_ad_common_loading that have ids, plus the showClose value, for
 * the loading dialog shown around an ad. Each static inflate or bind overload ends in
 * inflateInternal or bind with this layout's id. Each uses DataBindingUtil's default component
 * unless a component is passed. Storing showClose and updating the close view are left to the
 * subclass through the abstract setShowClose.
 */
package com.dordeno.vivashow.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.dordeno.vivashow.base.R;

/**
 * Data binding for dialog_ad_common_loading. Its one variable, showClose, decides whether the
 * close view is visible.
 */
public abstract class DialogAdCommonLoadingBinding extends ViewDataBinding {
  /**
   * Shown only when showClose is true once bindings run, and hidden for false or null.
   */
  @NonNull
  public final ImageView closeView;

  @NonNull
  public final LottieAnimationView lottieLoading;

  @NonNull
  public final TextView tvProgress;

  @NonNull
  public final TextView tvWaitTip;

  /**
   * Null until setShowClose is called, and getShowClose returns it as stored, so callers must
   * handle null.
   */
  @Nullable
  protected Boolean mShowClose;

  /**
   * Receives the views already looked up from the layout, so it does no lookup of its own.
   */
  public DialogAdCommonLoadingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView closeView, LottieAnimationView lottieLoading, TextView tvProgress,
      TextView tvWaitTip) {
    super(_bindingComponent, _root, _localFieldCount);
    this.closeView = closeView;
    this.lottieLoading = lottieLoading;
    this.tvProgress = tvProgress;
    this.tvWaitTip = tvWaitTip;
  }

  public abstract void setShowClose(@Nullable Boolean showClose);

  @Nullable
  public Boolean getShowClose() {
    return mShowClose;
  }

  /**
   * Inflates without a parent, so the root gets no layout params from a container, which suits a
   * dialog's content view.
   */
  @NonNull
  public static DialogAdCommonLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static DialogAdCommonLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogAdCommonLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogAdCommonLoadingBinding>inflateInternal(inflater, R.layout.dialog_ad_common_loading, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static DialogAdCommonLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DialogAdCommonLoadingBinding>inflateInternal(inflater, R.layout.dialog_ad_common_loading, null, false, component);
  }

  /**
   * The view must be the root of an inflated dialog_ad_common_loading layout.
   */
  public static DialogAdCommonLoadingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogAdCommonLoadingBinding bind(@NonNull View view, @Nullable Object component) {
    return (DialogAdCommonLoadingBinding)bind(component, view, R.layout.dialog_ad_common_loading);
  }
}
