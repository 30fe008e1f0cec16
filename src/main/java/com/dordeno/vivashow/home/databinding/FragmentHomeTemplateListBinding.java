/*
 * Declares the typed view handles of the template list layout and the static ways to get them. The
 * inflate overloads create the views from R.layout.fragment_home_template_list, and bind wraps a
 * view already inflated from that layout. Overloads without a component pass DataBindingUtil's
 * default component on to the deprecated overloads that take one, and those call ViewDataBinding
 * with the layout id.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Binding of the staggered template grid of one tag (FragmentTemplateList).
 */
public abstract class FragmentHomeTemplateListBinding extends ViewDataBinding {
  @NonNull
  public final TextView emptyView;

  @NonNull
  public final ProgressBar loadingView;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final RecyclerView rvTemplate;

  /**
   * Stores the views that the implementing class has already cast. _localFieldCount goes to the
   * superclass as the number of observed fields.
   */
  protected FragmentHomeTemplateListBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView emptyView, ProgressBar loadingView, SwipeRefreshLayout refreshLayout, RecyclerView rvTemplate) {
    super(_bindingComponent, _root, _localFieldCount);
    this.emptyView = emptyView;
    this.loadingView = loadingView;
    this.refreshLayout = refreshLayout;
    this.rvTemplate = rvTemplate;
  }

  @NonNull
  public static FragmentHomeTemplateListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // The caller's root and attachToRoot reach inflateInternal unchanged. With attachToRoot true,
    // the inflated views are added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentHomeTemplateListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentHomeTemplateListBinding>inflateInternal(inflater, R.layout.fragment_home_template_list, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentHomeTemplateListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentHomeTemplateListBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // No parent is given and nothing is attached, so the inflated root gets no layout params from
    // a parent, and the caller must add it to the hierarchy.
    return ViewDataBinding.<FragmentHomeTemplateListBinding>inflateInternal(inflater, R.layout.fragment_home_template_list, null, false, component);
  }

  public static FragmentHomeTemplateListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentHomeTemplateListBinding bind(@NonNull View view, @Nullable Object component) {
    // ViewDataBinding.bind looks the binding up by this layout id. Its result is cast without a
    // check and, unlike the inflate results, is not marked non-null.
    return (FragmentHomeTemplateListBinding)bind(component, view, R.layout.fragment_home_template_list);
  }
}
