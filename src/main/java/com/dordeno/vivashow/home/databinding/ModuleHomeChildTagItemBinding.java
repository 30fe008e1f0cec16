/*
 * Exposes the single text view of the child tag item layout, along with static inflate and bind
 * entry points for R.layout.module_home_child_tag_item. Overloads without a component use
 * DataBindingUtil's default component and forward to the deprecated ones, which pass the layout id
 * to ViewDataBinding.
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
import android.widget.TextView;

/**
 * Binding of one second-level tag chip.
 */
public abstract class ModuleHomeChildTagItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView tvChildTag;

  /**
   * The implementing class passes its slot 0, the root view, here, so tvChildTag is the layout's
   * root.
   */
  protected ModuleHomeChildTagItemBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView tvChildTag) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvChildTag = tvChildTag;
  }

  @NonNull
  public static ModuleHomeChildTagItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes the caller's parent and attach choice through unchanged.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ModuleHomeChildTagItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ModuleHomeChildTagItemBinding>inflateInternal(inflater, R.layout.module_home_child_tag_item, root, attachToRoot, component);
  }

  @NonNull
  public static ModuleHomeChildTagItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ModuleHomeChildTagItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // No parent is given and nothing is attached, so the caller places the returned root.
    return ViewDataBinding.<ModuleHomeChildTagItemBinding>inflateInternal(inflater, R.layout.module_home_child_tag_item, null, false, component);
  }

  public static ModuleHomeChildTagItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ModuleHomeChildTagItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The result is cast without a check and is not marked non-null.
    return (ModuleHomeChildTagItemBinding)bind(component, view, R.layout.module_home_child_tag_item);
  }
}
