/*
 * Static factories for the xy_ad_banner data binding. All inflate and bind overloads route to
 * ViewDataBinding with R.layout.xy_ad_banner, and the ones without a component use
 * DataBindingUtil.getDefaultComponent().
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
 * Data binding for xy_ad_banner. No code reads its views.
 */
public abstract class XyAdBannerBinding extends ViewDataBinding {
  /**
   * Forwards the count of observed fields to ViewDataBinding; the subclass passes 0.
   */
  protected XyAdBannerBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static XyAdBannerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static XyAdBannerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // Inflates into root, attaching it when attachToRoot is true, and returns the binding cast to
    // this type.
    return ViewDataBinding.<XyAdBannerBinding>inflateInternal(inflater, R.layout.xy_ad_banner, root, attachToRoot, component);
  }

  @NonNull
  public static XyAdBannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static XyAdBannerBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // No parent: the view is inflated detached, with its layout params left unresolved.
    return ViewDataBinding.<XyAdBannerBinding>inflateInternal(inflater, R.layout.xy_ad_banner, null, false, component);
  }

  public static XyAdBannerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static XyAdBannerBinding bind(@NonNull View view, @Nullable Object component) {
    // For a view already inflated from xy_ad_banner; a binding of another type would fail the
    // cast.
    return (XyAdBannerBinding)bind(component, view, R.layout.xy_ad_banner);
  }
}
