/*
 * Holds three TextViews of the vivashow_h5_draw_share_for_h5_dialog layout: the title and two
 * share buttons. It also creates that binding. Every inflate and bind overload ends in a
 * ViewDataBinding call with this layout's id. The overloads without a component pass
 * DataBindingUtil's default component on to the deprecated overloads, which do the inflating or
 * binding.
 */
package com.garvotia.mast.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garvotia.mast.R;

/**
 * Data binding for vivashow_h5_draw_share_for_h5_dialog: its title and the WhatsApp and Reels share buttons.
 */
public abstract class VivashowH5DrawShareForH5DialogBinding extends ViewDataBinding {
  /**
   * The three views are final and set once by the constructor, in the order title, WhatsApp share,
   * Reels share.
   */
  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvWhatsappShare;

  @NonNull
  public final TextView tvReelsShare;

  protected VivashowH5DrawShareForH5DialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView tvTitle,
      TextView tvWhatsappShare,
      TextView tvReelsShare) {
    // The base class gets the component, the root and the count of observed fields, and this class
    // keeps the views.
    super(_bindingComponent, _root, _localFieldCount);
    this.tvTitle = tvTitle;
    this.tvWhatsappShare = tvWhatsappShare;
    this.tvReelsShare = tvReelsShare;
  }

  @NonNull
  public static VivashowH5DrawShareForH5DialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Delegates with the default binding component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static VivashowH5DrawShareForH5DialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only gives layout parameters and the view is not added to it.
    return ViewDataBinding.<VivashowH5DrawShareForH5DialogBinding>inflateInternal(inflater, R.layout.vivashow_h5_draw_share_for_h5_dialog, root, attachToRoot, component);
  }

  @NonNull
  public static VivashowH5DrawShareForH5DialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static VivashowH5DrawShareForH5DialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates without a parent, so the binding's root is returned detached.
    return ViewDataBinding.<VivashowH5DrawShareForH5DialogBinding>inflateInternal(inflater, R.layout.vivashow_h5_draw_share_for_h5_dialog, null, false, component);
  }

  public static VivashowH5DrawShareForH5DialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static VivashowH5DrawShareForH5DialogBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds a view already inflated from this layout and casts the result to this type.
    return (VivashowH5DrawShareForH5DialogBinding)bind(component, view, R.layout.vivashow_h5_draw_share_for_h5_dialog);
  }
}
