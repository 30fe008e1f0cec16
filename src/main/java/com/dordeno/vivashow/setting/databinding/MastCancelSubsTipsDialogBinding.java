/*
 * Declares the tips dialog's data binding, which has no view fields, and its static factories. The
 * inflate overloads create a new tree from mast_cancel_subs_tips_dialog, and the bind overloads
 * wrap an existing one. Each hands this layout id to ViewDataBinding, which returns the concrete
 * class.
 */
package com.dordeno.vivashow.setting.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dordeno.vivashow.setting.R;

/**
 * Data binding for mast_cancel_subs_tips_dialog, the tips dialog shown on cancelling a subscription. No code reads its views.
 */
public abstract class MastCancelSubsTipsDialogBinding extends ViewDataBinding {
  /**
   * Only the component, the root and the observed-field count reach the base class, since there
   * are no views to store.
   */
  protected MastCancelSubsTipsDialogBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static MastCancelSubsTipsDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Falls back to DataBindingUtil's default component, which is null unless the app registered
    // one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MastCancelSubsTipsDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<MastCancelSubsTipsDialogBinding>inflateInternal(inflater, R.layout.mast_cancel_subs_tips_dialog, root, attachToRoot, component);
  }

  @NonNull
  public static MastCancelSubsTipsDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MastCancelSubsTipsDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // With no parent, the dialog root is returned unattached.
    return ViewDataBinding.<MastCancelSubsTipsDialogBinding>inflateInternal(inflater, R.layout.mast_cancel_subs_tips_dialog, null, false, component);
  }

  public static MastCancelSubsTipsDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MastCancelSubsTipsDialogBinding bind(@NonNull View view, @Nullable Object component) {
    // Works only for a view inflated from this layout. The cast assumes the lookup returned this
    // layout's binding.
    return (MastCancelSubsTipsDialogBinding)bind(component, view, R.layout.mast_cancel_subs_tips_dialog);
  }
}
