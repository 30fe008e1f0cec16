/*
 * Exposes the progress bar and status text of the list status layout, with static inflate and bind
 * entry points for R.layout.module_home_incl_template_list_status. Overloads without a component
 * use DataBindingUtil's default one and forward to the deprecated overloads, which pass the layout
 * id to ViewDataBinding.
 */
package com.dordeno.vivashow.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.dordeno.vivashow.home.R;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Binding of the load status row at the end of a template list.
 */
public abstract class ModuleHomeInclTemplateListStatusBinding extends ViewDataBinding {
  @NonNull
  public final ProgressBar pbStatus;

  @NonNull
  public final TextView tvStatus;

  /**
   * Stores the two views as cast by the implementing class. _localFieldCount is passed to the
   * superclass as the number of observed fields.
   */
  protected ModuleHomeInclTemplateListStatusBinding(Object _bindingComponent, View _root, int _localFieldCount, ProgressBar pbStatus, TextView tvStatus) {
    super(_bindingComponent, _root, _localFieldCount);
    this.pbStatus = pbStatus;
    this.tvStatus = tvStatus;
  }

  @NonNull
  public static ModuleHomeInclTemplateListStatusBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // The caller's parent and attach choice reach inflateInternal unchanged.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ModuleHomeInclTemplateListStatusBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ModuleHomeInclTemplateListStatusBinding>inflateInternal(inflater, R.layout.module_home_incl_template_list_status, root, attachToRoot, component);
  }

  @NonNull
  public static ModuleHomeInclTemplateListStatusBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ModuleHomeInclTemplateListStatusBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates with no parent and attaches nothing, so the returned root has no parent layout
    // params until the caller adds it.
    return ViewDataBinding.<ModuleHomeInclTemplateListStatusBinding>inflateInternal(inflater, R.layout.module_home_incl_template_list_status, null, false, component);
  }

  public static ModuleHomeInclTemplateListStatusBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ModuleHomeInclTemplateListStatusBinding bind(@NonNull View view, @Nullable Object component) {
    // The result of ViewDataBinding.bind is cast without a check and is not marked non-null.
    return (ModuleHomeInclTemplateListStatusBinding)bind(component, view, R.layout.module_home_incl_template_list_status);
  }
}
