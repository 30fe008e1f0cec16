/*
 * Declares the footer binding's two view fields and the static ways to obtain one. The inflate
 * overloads create a new search_result_list_footer tree, and the bind overloads wrap a tree
 * already inflated from that layout. Each overload hands this layout id to ViewDataBinding, which
 * returns the concrete class that fills loadingView and noMoreView.
 */
package com.dordeno.vivashow.search.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dordeno.vivashow.search.R;

/**
 * Data binding for search_result_list_footer, the search list's footer: a loading view and the no-more marker.
 */
public abstract class SearchResultListFooterBinding extends ViewDataBinding {
  @NonNull
  public final ProgressBar loadingView;

  @NonNull
  public final TextView noMoreView;

  /**
   * Subclasses pass in views they have already looked up, and _localFieldCount is the number of
   * observed fields, which the concrete class gives as zero.
   */
  protected SearchResultListFooterBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ProgressBar loadingView,
      TextView noMoreView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.loadingView = loadingView;
    this.noMoreView = noMoreView;
  }

  @NonNull
  public static SearchResultListFooterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Fills in DataBindingUtil's process-wide default component, which is null unless the app
    // registered one. The deprecated overloads let a caller pass a component instead.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SearchResultListFooterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<SearchResultListFooterBinding>inflateInternal(inflater, R.layout.search_result_list_footer, root, attachToRoot, component);
  }

  @NonNull
  public static SearchResultListFooterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SearchResultListFooterBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // With no parent, the footer root comes back unattached, and its layout_ attributes stay
    // unresolved until a container adds it.
    return ViewDataBinding.<SearchResultListFooterBinding>inflateInternal(inflater, R.layout.search_result_list_footer, null, false, component);
  }

  public static SearchResultListFooterBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SearchResultListFooterBinding bind(@NonNull View view, @Nullable Object component) {
    // Works only for a view inflated from search_result_list_footer. The cast assumes the
    // library's lookup produced this layout's binding.
    return (SearchResultListFooterBinding)bind(component, view, R.layout.search_result_list_footer);
  }
}
