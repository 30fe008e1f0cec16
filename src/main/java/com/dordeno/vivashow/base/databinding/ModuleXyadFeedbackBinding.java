/*
 * Entry points for the module_xyad_feedback data binding. Each inflate and bind overload reaches
 * ViewDataBinding with this layout's resource id, using DataBindingUtil.getDefaultComponent() when
 * no component is given.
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
 * Data binding for module_xyad_feedback, the feedback panel of the ad view. No code reads its views.
 */
public abstract class ModuleXyadFeedbackBinding extends ViewDataBinding {
  /**
   * _localFieldCount tells ViewDataBinding how many observable fields the subclass tracks.
   */
  protected ModuleXyadFeedbackBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static ModuleXyadFeedbackBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ModuleXyadFeedbackBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout into root, attaching it if attachToRoot is true, and
    // returns its binding typed as this class.
    return ViewDataBinding.<ModuleXyadFeedbackBinding>inflateInternal(inflater, R.layout.module_xyad_feedback, root, attachToRoot, component);
  }

  @NonNull
  public static ModuleXyadFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ModuleXyadFeedbackBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Passing a null root and false inflates a detached view whose layout params are not resolved
    // against a container.
    return ViewDataBinding.<ModuleXyadFeedbackBinding>inflateInternal(inflater, R.layout.module_xyad_feedback, null, false, component);
  }

  public static ModuleXyadFeedbackBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ModuleXyadFeedbackBinding bind(@NonNull View view, @Nullable Object component) {
    // The static ViewDataBinding.bind resolves the binding for an existing view of this layout;
    // the cast fails if that binding is of another type.
    return (ModuleXyadFeedbackBinding)bind(component, view, R.layout.module_xyad_feedback);
  }
}
