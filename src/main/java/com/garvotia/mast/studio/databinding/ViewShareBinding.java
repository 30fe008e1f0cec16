/*
 * Binds the view_share layout to typed references to its recycler and title. The inflate overloads
 * pass the fixed layout id to ViewDataBinding.inflateInternal, and the bind overloads attach to
 * views that are already inflated through ViewDataBinding's bind. Each overload without a
 * component passes DataBindingUtil.getDefaultComponent() to its sibling that takes one, so every
 * path ends in one of those two calls. A concrete subclass supplies the views through the
 * protected constructor.
 */
package com.garvotia.mast.studio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.garvotia.mast.studio.R;

/**
 * Data binding for view_share, a merge layout that ShareView inflates into itself: the title and
 * the row of share channels.
 */
public abstract class ViewShareBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView recyclerChannel;

  @NonNull
  public final TextView tvTitle;

  /**
   * Both view fields are final and set only here, so a binding always points at the views it was
   * built with.
   */
  protected ViewShareBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView recyclerChannel, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerChannel = recyclerChannel;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static ViewShareBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // root and attachToRoot go through unchanged; only the component is filled in.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewShareBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // The layout id is fixed, so every inflate overload yields a view_share binding, typed by the
    // explicit type argument.
    return ViewDataBinding.<ViewShareBinding>inflateInternal(inflater, R.layout.view_share, root, attachToRoot, component);
  }

  @NonNull
  public static ViewShareBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewShareBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Passes no parent and attachToRoot false.
    return ViewDataBinding.<ViewShareBinding>inflateInternal(inflater, R.layout.view_share, null, false, component);
  }

  public static ViewShareBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewShareBinding bind(@NonNull View view, @Nullable Object component) {
    // The lookup goes by the layout id, so the cast holds only when view was inflated from
    // view_share.
    return (ViewShareBinding)bind(component, view, R.layout.view_share);
  }
}
