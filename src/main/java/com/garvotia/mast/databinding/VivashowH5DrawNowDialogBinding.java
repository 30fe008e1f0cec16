/*
 * Gives typed access to the views of one dialog layout. Each inflate overload without a component
 * passes DataBindingUtil's default component to its deprecated twin, which inflates
 * R.layout.vivashow_h5_draw_now_dialog through ViewDataBinding.inflateInternal; bind does the same
 * for a view that is already inflated.
 */
package com.garvotia.mast.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garvotia.mast.R;

/**
 * Data binding for vivashow_h5_draw_now_dialog: its close button and its title with the title's shadow text.
 */
public abstract class VivashowH5DrawNowDialogBinding extends ViewDataBinding {
  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvTitleShadow;

  /**
   * The three views arrive already looked up in the inflated root; the component and local field
   * count go to ViewDataBinding unchanged.
   */
  protected VivashowH5DrawNowDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView btnClose,
      TextView tvTitle,
      TextView tvTitleShadow) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnClose = btnClose;
    this.tvTitle = tvTitle;
    this.tvTitleShadow = tvTitleShadow;
  }

  @NonNull
  public static VivashowH5DrawNowDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static VivashowH5DrawNowDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the layout is added to root; with false, root only supplies layout
    // params for the new view.
    return ViewDataBinding.<VivashowH5DrawNowDialogBinding>inflateInternal(inflater, R.layout.vivashow_h5_draw_now_dialog, root, attachToRoot, component);
  }

  @NonNull
  public static VivashowH5DrawNowDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static VivashowH5DrawNowDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // No parent and attachToRoot false, so the caller must add the returned root view to a parent
    // itself.
    return ViewDataBinding.<VivashowH5DrawNowDialogBinding>inflateInternal(inflater, R.layout.vivashow_h5_draw_now_dialog, null, false, component);
  }

  public static VivashowH5DrawNowDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static VivashowH5DrawNowDialogBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the view having been inflated from this same layout.
    return (VivashowH5DrawNowDialogBinding)bind(component, view, R.layout.vivashow_h5_draw_now_dialog);
  }
}
