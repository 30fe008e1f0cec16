/*
 * View binding for ad_cloud_uploading_native_view, which is inflated directly into a
 * caller-supplied parent; that parent then serves as the root view. bind looks up the ad
 * description, icon, title, call-to-action button, options frame, ad tag and a barrier. It also
 * finds one media container per ad source (an AdMob MediaView, plain frames for the max and topon
 * sources, and an XYNativeMediaView), plus a sound toggle image. All twelve children are required:
 * the first missing one ends the lookups and throws a NullPointerException naming its resource.
 */
package com.dordeno.vivashow.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.Barrier;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.gms.ads.nativead.MediaView;
import com.dordeno.vivashow.base.R;
import com.dordeno.xiaoying.ads.xyads.ads.natived.XYNativeMediaView;

public final class AdCloudUploadingNativeViewBinding implements ViewBinding {
  /**
   * The view passed to bind; when created through inflate, this is the caller's parent rather than
   * a view the layout itself created.
   */
  @NonNull
  public final View rootView;

  @NonNull
  public final TextView adAppDesc;

  @NonNull
  public final ImageFilterView adAppIcon;

  @NonNull
  public final TextView adAppTitle;

  @NonNull
  public final Button adCallToAction;

  @NonNull
  public final FrameLayout adOptionsView;

  @NonNull
  public final ImageView adTag;

  @NonNull
  public final MediaView admobMediaView;

  @NonNull
  public final Barrier mediaBarrier;

  @NonNull
  public final FrameLayout maxMediaView;

  @NonNull
  public final FrameLayout toponMediaView;

  @NonNull
  public final ImageView switchSoundButton;

  @NonNull
  public final XYNativeMediaView xyMediaView;

  public AdCloudUploadingNativeViewBinding(@NonNull View rootView, @NonNull TextView adAppDesc,
      @NonNull ImageFilterView adAppIcon, @NonNull TextView adAppTitle,
      @NonNull Button adCallToAction, @NonNull FrameLayout adOptionsView, @NonNull ImageView adTag,
      @NonNull MediaView admobMediaView, @NonNull Barrier mediaBarrier,
      @NonNull FrameLayout maxMediaView, @NonNull FrameLayout toponMediaView,
      @NonNull ImageView switchSoundButton, @NonNull XYNativeMediaView xyMediaView) {
    this.rootView = rootView;
    this.adAppDesc = adAppDesc;
    this.adAppIcon = adAppIcon;
    this.adAppTitle = adAppTitle;
    this.adCallToAction = adCallToAction;
    this.adOptionsView = adOptionsView;
    this.adTag = adTag;
    this.admobMediaView = admobMediaView;
    this.mediaBarrier = mediaBarrier;
    this.maxMediaView = maxMediaView;
    this.toponMediaView = toponMediaView;
    this.switchSoundButton = switchSoundButton;
    this.xyMediaView = xyMediaView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static AdCloudUploadingNativeViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Checked up front because the layout is added straight into parent, and parent is then used
    // as the root for every lookup.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated views to parent. Because the lookups then
    // search parent's direct children in order, an existing child that already holds one of these
    // ids could be found first.
    inflater.inflate(R.layout.ad_cloud_uploading_native_view, parent);
    return bind(parent);
  }

  @NonNull
  public static AdCloudUploadingNativeViewBinding bind(@NonNull View rootView) {
    // Each lookup stores its id so the exception can name the missing view.
    int id;
    // Labeled block: any failed lookup breaks out to the shared error path after it, with id still
    // naming the view that was not found.
    missingId: {
      id = R.id.ad_app_desc;
      TextView adAppDesc = ViewBindings.findChildViewById(rootView, id);
      if (adAppDesc == null) {
        break missingId;
      }

      id = R.id.ad_app_icon;
      ImageFilterView adAppIcon = ViewBindings.findChildViewById(rootView, id);
      if (adAppIcon == null) {
        break missingId;
      }

      id = R.id.ad_app_title;
      TextView adAppTitle = ViewBindings.findChildViewById(rootView, id);
      if (adAppTitle == null) {
        break missingId;
      }

      id = R.id.ad_call_to_action;
      Button adCallToAction = ViewBindings.findChildViewById(rootView, id);
      if (adCallToAction == null) {
        break missingId;
      }

      id = R.id.ad_options_view;
      FrameLayout adOptionsView = ViewBindings.findChildViewById(rootView, id);
      if (adOptionsView == null) {
        break missingId;
      }

      id = R.id.ad_tag;
      ImageView adTag = ViewBindings.findChildViewById(rootView, id);
      if (adTag == null) {
        break missingId;
      }

      id = R.id.admob_native_ad_mv;
      MediaView admobMediaView = ViewBindings.findChildViewById(rootView, id);
      if (admobMediaView == null) {
        break missingId;
      }

      id = R.id.barrier_helper_ad_media;
      // The barrier is a ConstraintLayout helper that only positions siblings, yet it is required
      // like the visible views.
      Barrier mediaBarrier = ViewBindings.findChildViewById(rootView, id);
      if (mediaBarrier == null) {
        break missingId;
      }

      id = R.id.max_native_ad_mv;
      FrameLayout maxMediaView = ViewBindings.findChildViewById(rootView, id);
      if (maxMediaView == null) {
        break missingId;
      }

      id = R.id.topon_native_ad_mv;
      FrameLayout toponMediaView = ViewBindings.findChildViewById(rootView, id);
      if (toponMediaView == null) {
        break missingId;
      }

      id = R.id.xy_ad_switch_sound;
      ImageView switchSoundButton = ViewBindings.findChildViewById(rootView, id);
      if (switchSoundButton == null) {
        break missingId;
      }

      id = R.id.xy_native_ad_mv;
      XYNativeMediaView xyMediaView = ViewBindings.findChildViewById(rootView, id);
      if (xyMediaView == null) {
        break missingId;
      }

      // All twelve found views and the root are passed in the constructor's parameter order, which
      // matches the field order.
      return new AdCloudUploadingNativeViewBinding(rootView, adAppDesc, adAppIcon, adAppTitle,
          adCallToAction, adOptionsView, adTag, admobMediaView, mediaBarrier, maxMediaView,
          toponMediaView, switchSoundButton, xyMediaView);
    }
    // For example, if every view through ad_tag is found but admob_native_ad_mv is not, id still
    // holds R.id.admob_native_ad_mv and the message carries that full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
