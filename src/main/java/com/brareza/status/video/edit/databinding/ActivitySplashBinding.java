/*
 * Wraps the splash layout, a FrameLayout root with an advert image, a timeout label, a content
 * frame, a logo and a progress bar, in typed fields. Inflating runs through bind, which looks up
 * each child by id in a fixed order and builds the binding only when all five are found, otherwise
 * throwing with the missing view's name. The root is exposed both as rootView and as rootLayout.
 */
package com.brareza.status.video.edit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brareza.status.video.edit.R;

public final class ActivitySplashBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ImageView advertiseImage;

  @NonNull
  public final TextView advertiseTimeoutText;

  @NonNull
  public final FrameLayout containerLayout;

  @NonNull
  public final ImageView logoImage;

  @NonNull
  public final ProgressBar pbLoading;

  /**
   * Holds the same object as rootView; both come from one cast of the root in bind.
   */
  @NonNull
  public final FrameLayout rootLayout;

  public ActivitySplashBinding(@NonNull FrameLayout rootView, @NonNull ImageView advertiseImage,
      @NonNull TextView advertiseTimeoutText, @NonNull FrameLayout containerLayout,
      @NonNull ImageView logoImage, @NonNull ProgressBar pbLoading,
      @NonNull FrameLayout rootLayout) {
    this.rootView = rootView;
    this.advertiseImage = advertiseImage;
    this.advertiseTimeoutText = advertiseTimeoutText;
    this.containerLayout = containerLayout;
    this.logoImage = logoImage;
    this.pbLoading = pbLoading;
    this.rootLayout = rootLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so the returned view is the layout's root, then adds it to parent by
    // hand when asked; a null parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.activity_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySplashBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Each step stores its id before searching, so a break leaves id naming the view that was
      // absent. For example, if iv_logo is missing, the three earlier views were found but are
      // discarded, pb_loading is never looked up, and the error names iv_logo.
      id = R.id.advertise_imageview;
      ImageView advertiseImage = ViewBindings.findChildViewById(rootView, id);
      if (advertiseImage == null) {
        break missingId;
      }

      id = R.id.advertise_timeout_textview;
      TextView advertiseTimeoutText = ViewBindings.findChildViewById(rootView, id);
      if (advertiseTimeoutText == null) {
        break missingId;
      }

      id = R.id.frame_content;
      FrameLayout containerLayout = ViewBindings.findChildViewById(rootView, id);
      if (containerLayout == null) {
        break missingId;
      }

      id = R.id.iv_logo;
      ImageView logoImage = ViewBindings.findChildViewById(rootView, id);
      if (logoImage == null) {
        break missingId;
      }

      id = R.id.pb_loading;
      ProgressBar pbLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbLoading == null) {
        break missingId;
      }

      // findChildViewById searches only below the root, so the root is taken by cast instead; a
      // root that is not a FrameLayout throws ClassCastException here, after all children were
      // found.
      FrameLayout rootLayout = (FrameLayout) rootView;

      return new ActivitySplashBinding((FrameLayout) rootView, advertiseImage, advertiseTimeoutText,
          containerLayout, logoImage, pbLoading, rootLayout);
    }
    // getResourceName yields the package, type and entry of the id, which the message reports.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
