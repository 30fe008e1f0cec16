/*
 * Wraps the community guide layout, a ConstraintLayout root with an ad loading block, a Lottie
 * loading view, a RecyclerView, a native ad container and three text views, in typed fields. bind
 * looks up the eight children in a fixed order and stops at the first one absent, throwing with
 * its resource name. One child is the root of an included layout, so it is exposed as a nested
 * binding rather than a view, and its own views are reached through that binding.
 */
package com.brareza.status.video.edit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.anythink.nativead.api.ATNativeView;
import com.dordeno.vivashow.base.databinding.LayoutNativeSelf268Binding;
import com.brareza.status.video.edit.R;

public final class FragmentAdGuideCommunityBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout adLoadingLayout;

  @NonNull
  public final LottieAnimationView loadingView;

  @NonNull
  public final RecyclerView rvCommunity;

  @NonNull
  public final ATNativeView toponNativeView;

  /**
   * A binding object, not a view; its getRoot is the view found under topon_native_content.
   */
  @NonNull
  public final LayoutNativeSelf268Binding toponNativeContent;

  @NonNull
  public final AppCompatTextView tvDesc;

  @NonNull
  public final AppCompatTextView tvNext;

  @NonNull
  public final AppCompatTextView tvTitle;

  public FragmentAdGuideCommunityBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout adLoadingLayout, @NonNull LottieAnimationView loadingView,
      @NonNull RecyclerView rvCommunity, @NonNull ATNativeView toponNativeView,
      @NonNull LayoutNativeSelf268Binding toponNativeContent,
      @NonNull AppCompatTextView tvDesc, @NonNull AppCompatTextView tvNext,
      @NonNull AppCompatTextView tvTitle) {
    this.rootView = rootView;
    this.adLoadingLayout = adLoadingLayout;
    this.loadingView = loadingView;
    this.rvCommunity = rvCommunity;
    this.toponNativeView = toponNativeView;
    this.toponNativeContent = toponNativeContent;
    this.tvDesc = tvDesc;
    this.tvNext = tvNext;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAdGuideCommunityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAdGuideCommunityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only lends layout params here; attaching happens afterwards so bind
    // always receives the inflated root.
    View root = inflater.inflate(R.layout.fragment_ad_guide_community, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAdGuideCommunityBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Lookups run in this order and the first null ends them, leaving id set to that view; if
      // loadingview is absent, ll_ad_loading was found but rv_community and later views are never
      // searched.
      id = R.id.ll_ad_loading;
      LinearLayout adLoadingLayout = ViewBindings.findChildViewById(rootView, id);
      if (adLoadingLayout == null) {
        break missingId;
      }

      id = R.id.loadingview;
      LottieAnimationView loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.rv_community;
      RecyclerView rvCommunity = ViewBindings.findChildViewById(rootView, id);
      if (rvCommunity == null) {
        break missingId;
      }

      id = R.id.topon_native;
      ATNativeView toponNativeView = ViewBindings.findChildViewById(rootView, id);
      if (toponNativeView == null) {
        break missingId;
      }

      id = R.id.topon_native_content;
      // Found as a plain View because it roots an included layout; only once it exists is it
      // handed to that layout's binding, so an absent include is reported under this id.
      View toponNativeContent = ViewBindings.findChildViewById(rootView, id);
      if (toponNativeContent == null) {
        break missingId;
      }
      LayoutNativeSelf268Binding binding_toponNativeContent =
          LayoutNativeSelf268Binding.bind(toponNativeContent);

      id = R.id.tv_desc;
      AppCompatTextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tv_next;
      AppCompatTextView tvNext = ViewBindings.findChildViewById(rootView, id);
      if (tvNext == null) {
        break missingId;
      }

      id = R.id.tv_title;
      AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root is cast only after every child is found, so a root of the wrong type surfaces as
      // ClassCastException instead of the missing-view error.
      return new FragmentAdGuideCommunityBinding((ConstraintLayout) rootView, adLoadingLayout,
          loadingView, rvCommunity, toponNativeView, binding_toponNativeContent, tvDesc, tvNext,
          tvTitle);
    }
    // Every early break lands here with id set to the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
