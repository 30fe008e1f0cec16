/*
 * Declares the data binding of vivashow_download_dialog: the three views with ids, the nullable
 * progress variable, and the static inflate and bind factories. Every inflate overload ends in
 * inflateInternal with this layout and a component. That component is DataBindingUtil's default
 * unless the caller passes one. A concrete subclass supplies setProgress.
 */
package com.dordeno.vivashow.library.commonutils.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.dordeno.vivashow.library.commonutils.R;

/**
 * Data binding for vivashow_download_dialog: the loading animation, the progress text and the cancel view; progress holds the last progress value set.
 */
public abstract class VivashowDownloadDialogBinding extends ViewDataBinding {
  @NonNull
  public final LottieAnimationView loadingAnimation;

  @NonNull
  public final TextView progressText;

  @NonNull
  public final ImageView cancelView;

  /**
   * mProgress is null until setProgress stores a value, so getProgress returns null on a fresh
   * binding.
   */
  @Bindable
  protected Integer mProgress;

  /**
   * The subclass passes in the views it has already found. This constructor only stores them, so
   * none of the fields is looked up here.
   */
  protected VivashowDownloadDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LottieAnimationView loadingAnimation,
      TextView progressText,
      ImageView cancelView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.loadingAnimation = loadingAnimation;
    this.progressText = progressText;
    this.cancelView = cancelView;
  }

  /**
   * The subclass decides what setting progress does.
   */
  public abstract void setProgress(@Nullable Integer progress);

  @Nullable
  public Integer getProgress() {
    return mProgress;
  }

  @NonNull
  public static VivashowDownloadDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * With attachToRoot true and a non-null root, the inflated layout is added to root. With false,
   * the layout only gets root's layout parameters.
   */
  @NonNull
  @Deprecated
  public static VivashowDownloadDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<VivashowDownloadDialogBinding>inflateInternal(inflater, R.layout.vivashow_download_dialog, root, attachToRoot, component);
  }

  /**
   * No parent is given, so the layout is inflated unattached.
   */
  @NonNull
  public static VivashowDownloadDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static VivashowDownloadDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<VivashowDownloadDialogBinding>inflateInternal(inflater, R.layout.vivashow_download_dialog, null, false, component);
  }

  public static VivashowDownloadDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The cast holds because the mapper returns a VivashowDownloadDialogBindingImpl for a view
   * tagged "layout/vivashow_download_dialog_0". A view with any other tag makes the mapper throw
   * before this cast.
   */
  @Deprecated
  public static VivashowDownloadDialogBinding bind(@NonNull View view, @Nullable Object component) {
    return (VivashowDownloadDialogBinding)bind(component, view, R.layout.vivashow_download_dialog);
  }
}
