/*
 * Holds the six views of dialog_new_ad_common_loading that have ids, plus the showClose value.
 * Among those views are a cover image, a progress bar and a video view. Each static inflate or
 * bind overload ends in inflateInternal or bind with this layout's id. Each uses DataBindingUtil's
 * default component unless a component is passed. The subclass stores showClose and updates the
 * close view through setShowClose.
 */
package com.dordeno.vivashow.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dordeno.vivashow.base.R;

/**
 * Data binding for dialog_new_ad_common_loading. Its one variable, showClose, decides whether the
 * close view is visible.
 */
public abstract class DialogNewAdCommonLoadingBinding extends ViewDataBinding {
  /**
   * Its visibility follows showClose: shown for true, and gone for false or null.
   */
  @NonNull
  public final ImageView closeView;

  @NonNull
  public final ImageView ivCover;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView tvProgress;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final VideoView videoView;

  /**
   * Null until setShowClose runs, and getShowClose hands back exactly that value, null included.
   */
  @Nullable
  protected Boolean mShowClose;

  /**
   * Takes the views already found in the inflated layout; _localFieldCount is the number of
   * observable fields the binding tracks.
   */
  public DialogNewAdCommonLoadingBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView closeView, ImageView ivCover, ProgressBar progressBar,
      TextView tvProgress, TextView tvTitle, VideoView videoView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.closeView = closeView;
    this.ivCover = ivCover;
    this.progressBar = progressBar;
    this.tvProgress = tvProgress;
    this.tvTitle = tvTitle;
    this.videoView = videoView;
  }

  /**
   * Implementations store the value and schedule a rebind rather than touching the view right
   * away.
   */
  public abstract void setShowClose(@Nullable Boolean showClose);

  @Nullable
  public Boolean getShowClose() {
    return mShowClose;
  }

  @NonNull
  public static DialogNewAdCommonLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * With attachToRoot true the root is added to root at once; the binding is returned either way.
   */
  @NonNull
  public static DialogNewAdCommonLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogNewAdCommonLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogNewAdCommonLoadingBinding>inflateInternal(inflater, R.layout.dialog_new_ad_common_loading, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static DialogNewAdCommonLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DialogNewAdCommonLoadingBinding>inflateInternal(inflater, R.layout.dialog_new_ad_common_loading, null, false, component);
  }

  public static DialogNewAdCommonLoadingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Lets a caller pass a component in place of the default one.
   */
  @Deprecated
  public static DialogNewAdCommonLoadingBinding bind(@NonNull View view, @Nullable Object component) {
    return (DialogNewAdCommonLoadingBinding)bind(component, view, R.layout.dialog_new_ad_common_loading);
  }
}
