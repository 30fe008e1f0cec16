/*
 * Declares the data-binding contract for the offline dialog layout: the two button fields, the
 * bindable type variable and the static factories. Every factory ends in the library's
 * inflateInternal or bind with this layout id, which builds the concrete generated binding. The
 * overloads without a component pass DataBindingUtil's default component.
 */
package com.selterel.garvotia.module.tool.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.selterel.garvotia.module.tool.editor.R;

/**
 * Data binding for vivashow_offline_dialog: its confirm and cancel buttons; type holds the dialog's type.
 */
public abstract class VivashowOfflineDialogBinding extends ViewDataBinding {
  @NonNull
  public final TextView btnConfirm;

  @NonNull
  public final TextView btnCancel;

  /**
   * Written by the subclass's setType and read by getType; it stays null until set.
   */
  @Bindable
  protected Integer mType;

  /**
   * _localFieldCount tells the base class how many observable fields it tracks; the generated
   * subclass passes 0.
   */
  protected VivashowOfflineDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView btnConfirm,
      TextView btnCancel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnConfirm = btnConfirm;
    this.btnCancel = btnCancel;
  }

  public abstract void setType(@Nullable Integer type);

  @Nullable
  public Integer getType() {
    return mType;
  }

  @NonNull
  public static VivashowOfflineDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Forwards to the deprecated overload with DataBindingUtil's default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static VivashowOfflineDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<VivashowOfflineDialogBinding>inflateInternal(inflater, R.layout.vivashow_offline_dialog, root, attachToRoot, component);
  }

  @NonNull
  public static VivashowOfflineDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static VivashowOfflineDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // With no root, the inflated view is not attached and receives no layout params from a parent.
    return ViewDataBinding.<VivashowOfflineDialogBinding>inflateInternal(inflater, R.layout.vivashow_offline_dialog, null, false, component);
  }

  public static VivashowOfflineDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static VivashowOfflineDialogBinding bind(@NonNull View view, @Nullable Object component) {
    // The base class bind returns a ViewDataBinding for this layout id; the cast narrows it to
    // this type.
    return (VivashowOfflineDialogBinding)bind(component, view, R.layout.vivashow_offline_dialog);
  }
}
