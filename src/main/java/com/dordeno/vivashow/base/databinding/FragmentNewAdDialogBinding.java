/*
 * Factory entry points for the fragment_new_ad_dialog binding. Every inflate and bind overload
 * ends in ViewDataBinding with this layout's resource id, and the overloads without a component
 * pass DataBindingUtil.getDefaultComponent().
 */
package com.dordeno.vivashow.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dordeno.vivashow.base.R;

/**
 * Data binding for fragment_new_ad_dialog. No code reads its views.
 */
public abstract class FragmentNewAdDialogBinding extends ViewDataBinding {
  /**
   * The local field count is the number of observable fields the binding listens to; it goes
   * straight to ViewDataBinding.
   */
  protected FragmentNewAdDialogBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static FragmentNewAdDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentNewAdDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentNewAdDialogBinding>inflateInternal(inflater, R.layout.fragment_new_ad_dialog, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentNewAdDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root view is inflated detached, so its layout params are not resolved
    // against any container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentNewAdDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<FragmentNewAdDialogBinding>inflateInternal(inflater, R.layout.fragment_new_ad_dialog, null, false, component);
  }

  public static FragmentNewAdDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentNewAdDialogBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds a view that is already inflated; the cast throws ClassCastException if the binding
    // made for this layout is of another type.
    return (FragmentNewAdDialogBinding)bind(component, view, R.layout.fragment_new_ad_dialog);
  }
}
