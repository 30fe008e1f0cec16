/*
 * Holds the close ImageView of the vivashow_h5_draw_share_dialog layout and creates that binding.
 * Each inflate and bind overload ends in a ViewDataBinding call with this layout's id. The
 * overloads without a component supply DataBindingUtil's default component to the deprecated ones,
 * which do the work.
 */
package com.garvotia.mast.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garvotia.mast.R;

/**
 * Data binding for vivashow_h5_draw_share_dialog: its close button.
 */
public abstract class VivashowH5DrawShareDialogBinding extends ViewDataBinding {
  /**
   * Assigned once in the constructor from the btn_close slot; it is final and marked non-null.
   */
  @NonNull
  public final ImageView btnClose;

  protected VivashowH5DrawShareDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView btnClose) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnClose = btnClose;
  }

  @NonNull
  public static VivashowH5DrawShareDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Uses the default binding component, so callers need not supply one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static VivashowH5DrawShareDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is false, root only lends its layout parameters and the view is not added
    // to it.
    return ViewDataBinding.<VivashowH5DrawShareDialogBinding>inflateInternal(inflater, R.layout.vivashow_h5_draw_share_dialog, root, attachToRoot, component);
  }

  @NonNull
  public static VivashowH5DrawShareDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static VivashowH5DrawShareDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // No parent and no attaching: the binding's root comes back detached.
    return ViewDataBinding.<VivashowH5DrawShareDialogBinding>inflateInternal(inflater, R.layout.vivashow_h5_draw_share_dialog, null, false, component);
  }

  public static VivashowH5DrawShareDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static VivashowH5DrawShareDialogBinding bind(@NonNull View view, @Nullable Object component) {
    // Expects a view inflated from this layout and casts the library's result to this type.
    return (VivashowH5DrawShareDialogBinding)bind(component, view, R.layout.vivashow_h5_draw_share_dialog);
  }
}
