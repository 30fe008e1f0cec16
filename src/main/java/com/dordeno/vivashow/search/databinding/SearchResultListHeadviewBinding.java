/*
 * Exposes the head item's end tip view and the static factories for search_result_list_headview
 * bindings. The inflate overloads build a new tree, and the bind overloads wrap one already
 * inflated from this layout. All of them pass the layout id to ViewDataBinding, which returns the
 * concrete class that fills endTipView.
 */
package com.dordeno.vivashow.search.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dordeno.vivashow.search.R;

/**
 * Data binding for search_result_list_headview, the search list's head item: the end tip.
 */
public abstract class SearchResultListHeadviewBinding extends ViewDataBinding {
  @NonNull
  public final TextView endTipView;

  protected SearchResultListHeadviewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView endTipView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.endTipView = endTipView;
  }

  @NonNull
  public static SearchResultListHeadviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Uses DataBindingUtil's default component, null unless the app set one. The deprecated
    // overloads let a caller pass a component directly.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SearchResultListHeadviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<SearchResultListHeadviewBinding>inflateInternal(inflater, R.layout.search_result_list_headview, root, attachToRoot, component);
  }

  @NonNull
  public static SearchResultListHeadviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SearchResultListHeadviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Passing no parent leaves the root unattached and its layout_ attributes unresolved until a
    // container adds it.
    return ViewDataBinding.<SearchResultListHeadviewBinding>inflateInternal(inflater, R.layout.search_result_list_headview, null, false, component);
  }

  public static SearchResultListHeadviewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SearchResultListHeadviewBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of a tree inflated from search_result_list_headview, or the lookup
    // cannot produce this type.
    return (SearchResultListHeadviewBinding)bind(component, view, R.layout.search_result_list_headview);
  }
}
