/*
 * Holds the three views of exit_ad_dialog that have ids. The layout declares no binding variables,
 * so there are no setters and nothing to rebind. Every inflate and bind overload ends in
 * inflateInternal or bind with this layout's id. Each uses DataBindingUtil's default component
 * unless one is given.
 */
package com.dordeno.vivashow.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dordeno.vivashow.base.R;

/**
 * Data binding for exit_ad_dialog: the exit dialog's yes and cancel buttons and the container its banner ad goes in.
 */
public abstract class ExitAdDialogBinding extends ViewDataBinding {
  /**
   * The exit dialog's banner ad view is added here.
   */
  @NonNull
  public final FrameLayout bannerAdContainer;

  @NonNull
  public final TextView btnYes;

  @NonNull
  public final TextView btnCancel;

  /**
   * Protected, so only a subclass builds it, passing in the views found in the layout.
   */
  protected ExitAdDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout bannerAdContainer,
      TextView btnYes,
      TextView btnCancel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bannerAdContainer = bannerAdContainer;
    this.btnYes = btnYes;
    this.btnCancel = btnCancel;
  }

  /**
   * With attachToRoot false, the root still takes layout params from root but is not added to it.
   */
  @NonNull
  public static ExitAdDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ExitAdDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ExitAdDialogBinding>inflateInternal(inflater, R.layout.exit_ad_dialog, root, attachToRoot, component);
  }

  @NonNull
  public static ExitAdDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ExitAdDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ExitAdDialogBinding>inflateInternal(inflater, R.layout.exit_ad_dialog, null, false, component);
  }

  /**
   * The view must be the root of an inflated exit_ad_dialog layout.
   */
  public static ExitAdDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ExitAdDialogBinding bind(@NonNull View view, @Nullable Object component) {
    return (ExitAdDialogBinding)bind(component, view, R.layout.exit_ad_dialog);
  }
}
