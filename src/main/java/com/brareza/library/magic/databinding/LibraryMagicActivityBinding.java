/*
 * Typed view holder for the library_magic_activity layout, built on ViewDataBinding. Instances
 * come either from binding an inflated root view or from inflating the layout here. Every path
 * ends in ViewDataBinding.bind or inflateInternal with R.layout.library_magic_activity, and the
 * module's mapper chooses the concrete subclass. The public final fields give direct access to the
 * screen's views.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brareza.library.magic.R;

/**
 * Holds nineteen views. Each of the four tiles (remove, enhancer, game and more) has a container,
 * an icon and a text. Remove and enhancer also have a large image, and every tile except more has
 * a new-badge. A back button and a title layout complete the set.
 */
public abstract class LibraryMagicActivityBinding extends ViewDataBinding {
  @NonNull
  public final ImageView backButton;

  @NonNull
  public final ConstraintLayout enhancerButton;

  @NonNull
  public final ConstraintLayout gameButton;

  @NonNull
  public final ConstraintLayout moreButton;

  @NonNull
  public final ConstraintLayout removeButton;

  @NonNull
  public final ImageView enhancerIcon;

  @NonNull
  public final ImageView gameIcon;

  @NonNull
  public final ImageView moreIcon;

  @NonNull
  public final ImageView removeIcon;

  @NonNull
  public final ImageView enhancerImage;

  @NonNull
  public final ImageView removeImage;

  @NonNull
  public final ImageView enhancerNewBadge;

  @NonNull
  public final ImageView gameNewBadge;

  @NonNull
  public final ImageView removeNewBadge;

  @NonNull
  public final LinearLayout titleLayout;

  @NonNull
  public final TextView enhancerText;

  @NonNull
  public final TextView gameText;

  @NonNull
  public final TextView moreText;

  @NonNull
  public final TextView removeText;

  /**
   * Receives each view already cast by the subclass from its mapped bindings array.
   * _localFieldCount goes straight to ViewDataBinding.
   */
  public LibraryMagicActivityBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView backButton, ConstraintLayout enhancerButton,
      ConstraintLayout gameButton, ConstraintLayout moreButton, ConstraintLayout removeButton,
      ImageView enhancerIcon, ImageView gameIcon, ImageView moreIcon, ImageView removeIcon,
      ImageView enhancerImage, ImageView removeImage, ImageView enhancerNewBadge,
      ImageView gameNewBadge, ImageView removeNewBadge, LinearLayout titleLayout,
      TextView enhancerText, TextView gameText, TextView moreText, TextView removeText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backButton = backButton;
    this.enhancerButton = enhancerButton;
    this.gameButton = gameButton;
    this.moreButton = moreButton;
    this.removeButton = removeButton;
    this.enhancerIcon = enhancerIcon;
    this.gameIcon = gameIcon;
    this.moreIcon = moreIcon;
    this.removeIcon = removeIcon;
    this.enhancerImage = enhancerImage;
    this.removeImage = removeImage;
    this.enhancerNewBadge = enhancerNewBadge;
    this.gameNewBadge = gameNewBadge;
    this.removeNewBadge = removeNewBadge;
    this.titleLayout = titleLayout;
    this.enhancerText = enhancerText;
    this.gameText = gameText;
    this.moreText = moreText;
    this.removeText = removeText;
  }

  /**
   * Uses the default component from DataBindingUtil. The view must be a library_magic_activity
   * root that carries its layout tag, or the mapper throws.
   */
  public static LibraryMagicActivityBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Binds with an explicit binding component. Normal use should go through
   * {@link #bind(View)}.
   * @deprecated
   */
  @Deprecated
  public static LibraryMagicActivityBinding bind(@NonNull View view, @Nullable Object _bindingComponent) {
    // The mapper builds LibraryMagicActivityBindingImpl for this layout id, which is why the cast
    // holds. A null result stays null.
    return (LibraryMagicActivityBinding) ViewDataBinding.bind(_bindingComponent, view, R.layout.library_magic_activity);
  }

  @NonNull
  public static LibraryMagicActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with no parent and attachToParent false, using the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static LibraryMagicActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // With attachToParent true the root is added to parent. Otherwise parent only supplies the
    // root's layout params.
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
  public static LibraryMagicActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object _bindingComponent) {
    // Every inflate overload ends here or in the call below, so the layout id is always
    // library_magic_activity.
    return (LibraryMagicActivityBinding) ViewDataBinding.inflateInternal(inflater, R.layout.library_magic_activity,
        root, attachToRoot, _bindingComponent);
  }

  /**
   * Inflates with an explicit binding component. Normal use should go through
   * {@link #inflate(LayoutInflater, ViewGroup, boolean)} or
   * {@link #inflate(LayoutInflater)}
   * @deprecated
   */
  @Deprecated
  @NonNull
  public static LibraryMagicActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object _bindingComponent) {
    // With no parent, the root is neither attached nor given layout params by a container.
    return (LibraryMagicActivityBinding) ViewDataBinding.inflateInternal(inflater, R.layout.library_magic_activity,
        null, false, _bindingComponent);
  }
}
