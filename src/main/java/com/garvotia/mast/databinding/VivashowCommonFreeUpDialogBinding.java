/*
 * Gives typed access to the free-up dialog's single text view and inflates or binds that layout.
 * Each overload without a component passes DataBindingUtil's default component to its deprecated
 * twin. The twin does the work through ViewDataBinding with this layout's id, and the concrete
 * subclass supplies the view lookup.
 */
package com.garvotia.mast.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garvotia.mast.R;

/**
 * Data binding for vivashow_common_free_up_dialog: the free-up-space dialog's content text.
 */
public abstract class VivashowCommonFreeUpDialogBinding extends ViewDataBinding {
  @NonNull
  public final TextView tvContent;

  protected VivashowCommonFreeUpDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView tvContent) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvContent = tvContent;
  }

  @NonNull
  public static VivashowCommonFreeUpDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // With attachToRoot true the new view is added to root; with false, root only supplies layout
    // params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static VivashowCommonFreeUpDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout by id and returns the binding made for it.
    return ViewDataBinding.<VivashowCommonFreeUpDialogBinding>inflateInternal(inflater, R.layout.vivashow_common_free_up_dialog, root, attachToRoot, component);
  }

  @NonNull
  public static VivashowCommonFreeUpDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static VivashowCommonFreeUpDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflated with no parent and left unattached, so no parent layout params are applied.
    return ViewDataBinding.<VivashowCommonFreeUpDialogBinding>inflateInternal(inflater, R.layout.vivashow_common_free_up_dialog, null, false, component);
  }

  public static VivashowCommonFreeUpDialogBinding bind(@NonNull View view) {
    // Same as the deprecated bind below, with the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static VivashowCommonFreeUpDialogBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must come from this layout; the cast depends on the binding made for the layout id
    // given here.
    return (VivashowCommonFreeUpDialogBinding)bind(component, view, R.layout.vivashow_common_free_up_dialog);
  }
}
