/*
 * Wraps the guide item layout, a ConstraintLayout root with three indicator images, loading and
 * next blocks, a centre background view, a native ad container with an included layout, a title
 * and a VideoView, in typed fields. bind searches eleven children in a fixed order and builds the
 * binding only when every one is present; the first absent child aborts the rest and its resource
 * name goes into the thrown exception. The inflate overloads always end in bind, so both paths
 * check the layout the same way.
 */
package com.brareza.status.video.edit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.anythink.nativead.api.ATNativeView;
import com.dordeno.vivashow.base.databinding.LayoutNativeSelf268Binding;
import com.brareza.status.video.edit.R;

public final class FragmentAdGuideItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * appCompatImageView4, appCompatImageView5 and appCompatImageView6 hold iv_indicator1,
   * iv_indicator2 and iv_indicator3 in that order.
   */
  @NonNull
  public final AppCompatImageView appCompatImageView4;

  @NonNull
  public final AppCompatImageView appCompatImageView5;

  @NonNull
  public final AppCompatImageView appCompatImageView6;

  @NonNull
  public final LinearLayout adLoadingLayout;

  /**
   * Typed as plain View, so only View methods are available without a cast.
   */
  @NonNull
  public final View llCenterBg;

  @NonNull
  public final LinearLayout llNext;

  @NonNull
  public final LottieAnimationView loadingView;

  @NonNull
  public final ATNativeView toponNativeView;

  /**
   * A binding for the included layout rather than a view; its getRoot is the view found under
   * topon_native_content.
   */
  @NonNull
  public final LayoutNativeSelf268Binding toponNativeContent;

  @NonNull
  public final AppCompatTextView tvTitle;

  @NonNull
  public final VideoView videoView;

  public FragmentAdGuideItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView appCompatImageView4,
      @NonNull AppCompatImageView appCompatImageView5,
      @NonNull AppCompatImageView appCompatImageView6, @NonNull LinearLayout adLoadingLayout,
      @NonNull View llCenterBg, @NonNull LinearLayout llNext,
      @NonNull LottieAnimationView loadingView, @NonNull ATNativeView toponNativeView,
      @NonNull LayoutNativeSelf268Binding toponNativeContent, @NonNull AppCompatTextView tvTitle,
      @NonNull VideoView videoView) {
    this.rootView = rootView;
    this.appCompatImageView4 = appCompatImageView4;
    this.appCompatImageView5 = appCompatImageView5;
    this.appCompatImageView6 = appCompatImageView6;
    this.adLoadingLayout = adLoadingLayout;
    this.llCenterBg = llCenterBg;
    this.llNext = llNext;
    this.loadingView = loadingView;
    this.toponNativeView = toponNativeView;
    this.toponNativeContent = toponNativeContent;
    this.tvTitle = tvTitle;
    this.videoView = videoView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAdGuideItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAdGuideItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so the layout's own root comes back, then attaches it only on request;
    // parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_ad_guide_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAdGuideItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Eleven lookups follow, each recording its id first. For example, if ll_next is absent, the
      // five views before it were found but are dropped, the five after it are never searched, and
      // id still holds ll_next for the message.
      id = R.id.iv_indicator1;
      AppCompatImageView appCompatImageView4 = ViewBindings.findChildViewById(rootView, id);
      if (appCompatImageView4 == null) {
        break missingId;
      }

      id = R.id.iv_indicator2;
      AppCompatImageView appCompatImageView5 = ViewBindings.findChildViewById(rootView, id);
      if (appCompatImageView5 == null) {
        break missingId;
      }

      id = R.id.iv_indicator3;
      AppCompatImageView appCompatImageView6 = ViewBindings.findChildViewById(rootView, id);
      if (appCompatImageView6 == null) {
        break missingId;
      }

      id = R.id.ll_ad_loading;
      LinearLayout adLoadingLayout = ViewBindings.findChildViewById(rootView, id);
      if (adLoadingLayout == null) {
        break missingId;
      }

      id = R.id.ll_center_bg;
      // Found as a plain View because the field keeps that type.
      View llCenterBg = ViewBindings.findChildViewById(rootView, id);
      if (llCenterBg == null) {
        break missingId;
      }

      id = R.id.ll_next;
      LinearLayout llNext = ViewBindings.findChildViewById(rootView, id);
      if (llNext == null) {
        break missingId;
      }

      id = R.id.loadingview;
      LottieAnimationView loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.topon_native;
      ATNativeView toponNativeView = ViewBindings.findChildViewById(rootView, id);
      if (toponNativeView == null) {
        break missingId;
      }

      id = R.id.topon_native_content;
      View toponNativeContent = ViewBindings.findChildViewById(rootView, id);
      if (toponNativeContent == null) {
        break missingId;
      }
      // The included root is wrapped by its own binding only after it is found, so its absence is
      // reported under topon_native_content.
      LayoutNativeSelf268Binding binding_toponNativeContent =
          LayoutNativeSelf268Binding.bind(toponNativeContent);

      id = R.id.tv_title;
      AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.video_view;
      VideoView videoView = ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      // The root is cast only after all eleven children exist; a root that is not a
      // ConstraintLayout throws ClassCastException rather than the missing-view error.
      return new FragmentAdGuideItemBinding((ConstraintLayout) rootView, appCompatImageView4,
          appCompatImageView5, appCompatImageView6, adLoadingLayout, llCenterBg, llNext,
          loadingView, toponNativeView, binding_toponNativeContent, tvTitle, videoView);
    }
    // Each break reaches this point with id naming the lookup that failed, and getResourceName
    // turns it into readable text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
