/*
 * Wraps a full native ad page, a FrameLayout root holding ad containers from three libraries,
 * their media views, an included self-render layout, a failure image and a sound toggle image, in
 * typed fields. bind searches ten children in a fixed order and casts the root along the way,
 * building the binding only when every child exists and otherwise throwing with the first missing
 * id's name. The included layout comes back as a nested binding, and the root is exposed both as
 * rootView and as containerLayout.
 */
package com.brareza.status.video.edit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.anythink.nativead.api.ATNativeView;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.dordeno.vivashow.base.databinding.LayoutNativeFullscreenSelfBinding;
import com.dordeno.xiaoying.ads.xyads.ads.natived.XYNativeAdView;
import com.dordeno.xiaoying.ads.xyads.ads.natived.XYNativeMediaView;
import com.brareza.status.video.edit.R;

public final class FramentAdGuideItemNativeAdBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final NativeAdView admobNativeView;

  /**
   * clNormalAd and clNormalAd1 are separate views with separate ids, both typed RelativeLayout.
   */
  @NonNull
  public final RelativeLayout clNormalAd;

  @NonNull
  public final RelativeLayout clNormalAd1;

  /**
   * Same object as rootView, since bind fills both from one cast of the root.
   */
  @NonNull
  public final FrameLayout containerLayout;

  @NonNull
  public final AppCompatImageView ivFailedGuide;

  @NonNull
  public final MediaView mvNativeAdMedia;

  /**
   * A different type from mvNativeAdMedia: this one is the XYNativeMediaView, the other the Google
   * Mobile Ads MediaView.
   */
  @NonNull
  public final XYNativeMediaView mvNativeAdMedia1;

  /**
   * A binding for the included layout, not a view; its getRoot is the view found under
   * native_selfrender_view.
   */
  @NonNull
  public final LayoutNativeFullscreenSelfBinding nativeSelfrenderView;

  @NonNull
  public final ATNativeView toponNativeView;

  /**
   * Found under xy_ad_switch_sound and typed as a plain ImageView.
   */
  @NonNull
  public final ImageView xyAdSwitchSound;

  @NonNull
  public final XYNativeAdView xyNativeView;

  public FramentAdGuideItemNativeAdBinding(@NonNull FrameLayout rootView,
      @NonNull NativeAdView admobNativeView, @NonNull RelativeLayout clNormalAd,
      @NonNull RelativeLayout clNormalAd1, @NonNull FrameLayout containerLayout,
      @NonNull AppCompatImageView ivFailedGuide, @NonNull MediaView mvNativeAdMedia,
      @NonNull XYNativeMediaView mvNativeAdMedia1,
      @NonNull LayoutNativeFullscreenSelfBinding nativeSelfrenderView,
      @NonNull ATNativeView toponNativeView, @NonNull ImageView xyAdSwitchSound,
      @NonNull XYNativeAdView xyNativeView) {
    this.rootView = rootView;
    this.admobNativeView = admobNativeView;
    this.clNormalAd = clNormalAd;
    this.clNormalAd1 = clNormalAd1;
    this.containerLayout = containerLayout;
    this.ivFailedGuide = ivFailedGuide;
    this.mvNativeAdMedia = mvNativeAdMedia;
    this.mvNativeAdMedia1 = mvNativeAdMedia1;
    this.nativeSelfrenderView = nativeSelfrenderView;
    this.toponNativeView = toponNativeView;
    this.xyAdSwitchSound = xyAdSwitchSound;
    this.xyNativeView = xyNativeView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FramentAdGuideItemNativeAdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FramentAdGuideItemNativeAdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false returns the layout root itself; the manual addView then attaches
    // it when asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.frament_ad_guide_item_native_ad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FramentAdGuideItemNativeAdBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Each step records its id before searching, so after a break id names the absent view; if
      // clNormalAd1 is missing, the two views before it were found and the rest are never
      // searched.
      id = R.id.admob_native_view;
      NativeAdView admobNativeView = ViewBindings.findChildViewById(rootView, id);
      if (admobNativeView == null) {
        break missingId;
      }

      id = R.id.clNormalAd;
      RelativeLayout clNormalAd = ViewBindings.findChildViewById(rootView, id);
      if (clNormalAd == null) {
        break missingId;
      }

      id = R.id.clNormalAd1;
      RelativeLayout clNormalAd1 = ViewBindings.findChildViewById(rootView, id);
      if (clNormalAd1 == null) {
        break missingId;
      }

      // The root is cast here, between lookups, because findChildViewById searches only below it;
      // a non-FrameLayout root throws ClassCastException before iv_failed_guide is searched.
      FrameLayout containerLayout = (FrameLayout) rootView;

      id = R.id.iv_failed_guide;
      AppCompatImageView ivFailedGuide = ViewBindings.findChildViewById(rootView, id);
      if (ivFailedGuide == null) {
        break missingId;
      }

      id = R.id.mv_native_ad_media;
      MediaView mvNativeAdMedia = ViewBindings.findChildViewById(rootView, id);
      if (mvNativeAdMedia == null) {
        break missingId;
      }

      id = R.id.mv_native_ad_media1;
      XYNativeMediaView mvNativeAdMedia1 = ViewBindings.findChildViewById(rootView, id);
      if (mvNativeAdMedia1 == null) {
        break missingId;
      }

      id = R.id.native_selfrender_view;
      // Found as a plain View since it roots an included layout, then wrapped by that layout's
      // binding only once present, so its absence is reported under native_selfrender_view.
      View nativeSelfrenderView = ViewBindings.findChildViewById(rootView, id);
      if (nativeSelfrenderView == null) {
        break missingId;
      }
      LayoutNativeFullscreenSelfBinding binding_nativeSelfrenderView =
          LayoutNativeFullscreenSelfBinding.bind(nativeSelfrenderView);

      id = R.id.topon_native_view;
      ATNativeView toponNativeView = ViewBindings.findChildViewById(rootView, id);
      if (toponNativeView == null) {
        break missingId;
      }

      id = R.id.xy_ad_switch_sound;
      ImageView xyAdSwitchSound = ViewBindings.findChildViewById(rootView, id);
      if (xyAdSwitchSound == null) {
        break missingId;
      }

      id = R.id.xy_native_view;
      XYNativeAdView xyNativeView = ViewBindings.findChildViewById(rootView, id);
      if (xyNativeView == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeed; the root is cast again for the rootView field.
      return new FramentAdGuideItemNativeAdBinding((FrameLayout) rootView, admobNativeView,
          clNormalAd, clNormalAd1, containerLayout, ivFailedGuide, mvNativeAdMedia,
          mvNativeAdMedia1, binding_nativeSelfrenderView, toponNativeView, xyAdSwitchSound,
          xyNativeView);
    }
    // The id of the failed lookup becomes its full resource name in the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
