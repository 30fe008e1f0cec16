/*
 * Typed view holder for the activity_photo_enhancer layout, built on ViewDataBinding from the
 * data-binding library. Callers either bind a view that is already inflated or inflate the layout
 * through this class. Every entry point ends in ViewDataBinding.bind or inflateInternal with
 * R.layout.activity_photo_enhancer, and the module's mapper supplies the concrete subclass. The
 * public final fields expose the layout's views directly, so callers need no findViewById lookups.
 */
package com.brareza.library.magic.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.brareza.library.magic.R;

public abstract class ActivityPhotoEnhancerBinding extends ViewDataBinding {
  @NonNull
  public final ImageView adWatchIcon;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final LinearLayout selectPhotoLayout;

  @NonNull
  public final LinearLayout titleLayout;

  @NonNull
  public final LottieAnimationView guideAnimation;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final AppCompatTextView selectPhotoText;

  @NonNull
  public final TextView titleText;

  /**
   * The subclass supplies each view already cast from its mapped bindings array. _localFieldCount
   * is the number of observed fields and is passed straight to ViewDataBinding.
   */
  public ActivityPhotoEnhancerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView adWatchIcon, ImageView backButton, LinearLayout selectPhotoLayout,
      LinearLayout titleLayout, LottieAnimationView guideAnimation, ConstraintLayout rootLayout,
      AppCompatTextView selectPhotoText, TextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.adWatchIcon = adWatchIcon;
    this.backButton = backButton;
    this.selectPhotoLayout = selectPhotoLayout;
    this.titleLayout = titleLayout;
    this.guideAnimation = guideAnimation;
    this.rootLayout = rootLayout;
    this.selectPhotoText = selectPhotoText;
    this.titleText = titleText;
  }

  /**
   * Uses the default component from DataBindingUtil. The view must be the root of an
   * activity_photo_enhancer layout that carries its layout tag, or the mapper throws.
   */
  public static ActivityPhotoEnhancerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Binds with an explicit binding component. Normal use should go through
   * {@link #bind(View)}.
   * @deprecated
   */
  @Deprecated
  public static ActivityPhotoEnhancerBinding bind(@NonNull View view, @Nullable Object _bindingComponent) {
    // The cast holds because the mapper builds ActivityPhotoEnhancerBindingImpl for this layout
    // id. A null result passes through the cast as null.
    return (ActivityPhotoEnhancerBinding) ViewDataBinding.bind(_bindingComponent, view, R.layout.activity_photo_enhancer);
  }

  @NonNull
  public static ActivityPhotoEnhancerBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with no parent and attachToParent false, using the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityPhotoEnhancerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // When attachToParent is true, the inflated root is added to parent. When it is false, parent
    // still supplies the root's layout params.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates with an explicit binding component. Normal use should go through
   * {@link #inflate(LayoutInflater, ViewGroup, boolean)} or
   * {@link #inflate(LayoutInflater)}
   * @deprecated
   */
  @Deprecated
  @NonNull
  public static ActivityPhotoEnhancerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object _bindingComponent) {
    // Every inflate overload ends either here or in the call below, so the layout id is always
    // activity_photo_enhancer.
    return (ActivityPhotoEnhancerBinding) ViewDataBinding.inflateInternal(inflater,
        R.layout.activity_photo_enhancer, root, attachToRoot, _bindingComponent);
  }

  /**
   * Inflates with an explicit binding component. Normal use should go through
   * {@link #inflate(LayoutInflater, ViewGroup, boolean)} or
   * {@link #inflate(LayoutInflater)}
   * @deprecated
   */
  @Deprecated
  @NonNull
  public static ActivityPhotoEnhancerBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object _bindingComponent) {
    // With no parent, the root gets no layout params from a container and is not attached
    // anywhere.
    return (ActivityPhotoEnhancerBinding) ViewDataBinding.inflateInternal(inflater,
        R.layout.activity_photo_enhancer, null, false, _bindingComponent);
  }
}
