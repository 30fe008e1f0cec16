/*
 * Holds typed references to the native ad's root RelativeLayout and five child views found by id:
 * the content image area, description, image, install button and title. Both inflate overloads end
 * in bind. bind checks each required child in a fixed order and stops at the first missing one
 * with an exception naming its resource.
 */
package com.dordeno.vivashow.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dordeno.vivashow.base.R;

/**
 * View binding for layout_native_fullscreen_self, the full-screen self-rendered native ad content
 * included inside a TopOn native view; rlNativeFullscreenSelfRoot is the root itself.
 */
public final class LayoutNativeFullscreenSelfBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Same object as rootView; bind passes the root twice.
   */
  @NonNull
  public final RelativeLayout rlNativeFullscreenSelfRoot;

  @NonNull
  public final FrameLayout nativeAdContentImageArea;

  @NonNull
  public final TextView nativeAdDesc;

  @NonNull
  public final FrameLayout nativeAdImage;

  @NonNull
  public final TextView nativeAdInstallBtn;

  @NonNull
  public final TextView nativeAdTitle;

  private LayoutNativeFullscreenSelfBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout rlNativeFullscreenSelfRoot, @NonNull FrameLayout nativeAdContentImageArea,
      @NonNull TextView nativeAdDesc, @NonNull FrameLayout nativeAdImage,
      @NonNull TextView nativeAdInstallBtn, @NonNull TextView nativeAdTitle) {
    this.rootView = rootView;
    this.rlNativeFullscreenSelfRoot = rlNativeFullscreenSelfRoot;
    this.nativeAdContentImageArea = nativeAdContentImageArea;
    this.nativeAdDesc = nativeAdDesc;
    this.nativeAdImage = nativeAdImage;
    this.nativeAdInstallBtn = nativeAdInstallBtn;
    this.nativeAdTitle = nativeAdTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutNativeFullscreenSelfBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutNativeFullscreenSelfBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the parent still supplies layout params, then adds the view by
    // hand. Passing attachToParent true with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.layout_native_fullscreen_self, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutNativeFullscreenSelfBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Casting throws ClassCastException if the given root is not a RelativeLayout.
      RelativeLayout rlNativeFullscreenSelfRoot = (RelativeLayout) rootView;

      id = R.id.native_ad_content_image_area;
      // findChildViewById searches the views beneath the root, not the root itself. id is set
      // before each lookup, so after a break it still holds the id that failed.
      FrameLayout nativeAdContentImageArea = ViewBindings.findChildViewById(rootView, id);
      if (nativeAdContentImageArea == null) {
        break missingId;
      }

      id = R.id.native_ad_desc;
      TextView nativeAdDesc = ViewBindings.findChildViewById(rootView, id);
      if (nativeAdDesc == null) {
        break missingId;
      }

      id = R.id.native_ad_image;
      FrameLayout nativeAdImage = ViewBindings.findChildViewById(rootView, id);
      if (nativeAdImage == null) {
        break missingId;
      }

      id = R.id.native_ad_install_btn;
      TextView nativeAdInstallBtn = ViewBindings.findChildViewById(rootView, id);
      if (nativeAdInstallBtn == null) {
        break missingId;
      }

      id = R.id.native_ad_title;
      TextView nativeAdTitle = ViewBindings.findChildViewById(rootView, id);
      if (nativeAdTitle == null) {
        break missingId;
      }

      return new LayoutNativeFullscreenSelfBinding((RelativeLayout) rootView, rlNativeFullscreenSelfRoot,
          nativeAdContentImageArea, nativeAdDesc, nativeAdImage, nativeAdInstallBtn, nativeAdTitle);
    }
    // Reached only through a break. For example, if native_ad_desc were missing, id would be
    // R.id.native_ad_desc and the message would end with that view's full resource name, in the
    // form package:id/native_ad_desc.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
