/*
 * Holds the tag list and the view pager of the template wrap page layout, and offers static
 * inflate and bind entry points for R.layout.fragment_home_template_wrap_page. Overloads without a
 * component pass DataBindingUtil's default one to the deprecated overloads, which call
 * ViewDataBinding's inflateInternal or bind with the layout id.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

/**
 * Binding of one template group page: the second-level tag row above the pages of its tags.
 */
public abstract class FragmentHomeTemplateWrapPageBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView tagList;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * Stores the two views as cast by the implementing class. _localFieldCount is passed on as the
   * number of observed fields.
   */
  protected FragmentHomeTemplateWrapPageBinding(Object _bindingComponent, View _root, int _localFieldCount, RecyclerView tagList, ViewPager2 viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tagList = tagList;
    this.viewPager = viewPager;
  }

  @NonNull
  public static FragmentHomeTemplateWrapPageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // root and attachToRoot reach inflateInternal unchanged.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentHomeTemplateWrapPageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentHomeTemplateWrapPageBinding>inflateInternal(inflater, R.layout.fragment_home_template_wrap_page, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentHomeTemplateWrapPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentHomeTemplateWrapPageBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates without a parent and attaches nothing, so the caller places the returned root.
    return ViewDataBinding.<FragmentHomeTemplateWrapPageBinding>inflateInternal(inflater, R.layout.fragment_home_template_wrap_page, null, false, component);
  }

  public static FragmentHomeTemplateWrapPageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentHomeTemplateWrapPageBinding bind(@NonNull View view, @Nullable Object component) {
    // The result is cast without a check and is not marked non-null, unlike the inflate results.
    return (FragmentHomeTemplateWrapPageBinding)bind(component, view, R.layout.fragment_home_template_wrap_page);
  }
}
