/*
 * Abstract data-binding class for activity_xy_adview that exposes the ad card, the see-more
 * include, the feedback and close buttons, the ad image, the volume icon, the video PlayerView and
 * a feedback ViewStub. Instances are created through the data-binding library, which builds the
 * concrete subclass for this layout; ActivityXyAdviewBindingImpl fills these fields. Every
 * overload without a component argument passes DataBindingUtil.getDefaultComponent().
 */
package com.dordeno.vivashow.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;

import com.google.android.exoplayer2.ui.PlayerView;
import com.dordeno.vivashow.base.R;

public abstract class ActivityXyAdviewBinding extends ViewDataBinding {
  @NonNull
  public final CardView cvAd;

  @NonNull
  public final LayoutSeeMoreBinding seeMoreBinding;

  @NonNull
  public final Button feedbackButton;

  @NonNull
  public final ImageView adViewImage;

  @NonNull
  public final Button closeAdButton;

  @NonNull
  public final ImageView volumeImage;

  @NonNull
  public final PlayerView playerView;

  /**
   * Wraps the feedback ViewStub so that this binding can reach the stub's own binding after the
   * stub is inflated.
   */
  @NonNull
  public final ViewStubProxy feedbackStub;

  public ActivityXyAdviewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CardView cvAd, LayoutSeeMoreBinding seeMoreBinding, Button feedbackButton,
      ImageView adViewImage, Button closeAdButton, ImageView volumeImage, PlayerView playerView,
      ViewStubProxy feedbackStub) {
    // _localFieldCount tells the base class how many observable local fields this layout tracks.
    super(_bindingComponent, _root, _localFieldCount);
    this.cvAd = cvAd;
    this.seeMoreBinding = seeMoreBinding;
    this.feedbackButton = feedbackButton;
    this.adViewImage = adViewImage;
    this.closeAdButton = closeAdButton;
    this.volumeImage = volumeImage;
    this.playerView = playerView;
    this.feedbackStub = feedbackStub;
  }

  @NonNull
  public static ActivityXyAdviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityXyAdviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityXyAdviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Passing the layout id lets inflateInternal create and return the binding class for
    // activity_xy_adview.
    return ViewDataBinding.<ActivityXyAdviewBinding>inflateInternal(inflater, R.layout.activity_xy_adview, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivityXyAdviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityXyAdviewBinding>inflateInternal(inflater, R.layout.activity_xy_adview, null, false, component);
  }

  public static ActivityXyAdviewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityXyAdviewBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells the library which binding to build for the view; the result is cast to
    // this type.
    return (ActivityXyAdviewBinding)bind(component, view, R.layout.activity_xy_adview);
  }
}
