/*
 * Wraps the views of the vid_mast_activity_ultimate2 layout in one object whose final fields hold
 * each required child, so callers reach them without repeated lookups. Both inflate overloads
 * build the view tree and hand its root to bind. bind finds every child by id in a fixed order and
 * stops at the first one it cannot find, throwing with that id's resource name; when all are found
 * it passes the references to the constructor. The root must be a ConstraintLayout, and it backs
 * rootView, container, getRoot and getRootLayout alike. One child is an included layout, exposed
 * as its own nested binding rather than as a plain view.
 */
package com.garvotia.mast.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.anythink.nativead.api.ATNativeView;
import com.dordeno.videoplayer.player.VidSimplePlayerView;
import com.dordeno.vivashow.base.databinding.LayoutNativeSelf268Binding;
import com.dordeno.vivashow.wiget.LoadMoreRecyclerView;
import com.selterel.mobile.engineapi.view.PlayerProgressLayout;
import com.garvotia.mast.R;

/**
 * Every field is final and set once in the constructor, so showing a freshly inflated copy of the
 * layout means building a new binding rather than updating this one.
 */
public final class VidMastActivityUltimate2Binding implements ViewBinding {
  /**
   * Root of the inflated tree; bind casts it to ConstraintLayout, so a layout whose root has
   * another type fails with ClassCastException instead of producing a binding.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button btnSkipWait;

  @NonNull
  public final ConstraintLayout clBottom;

  @NonNull
  public final ConstraintLayout clPlayer;

  @NonNull
  public final ConstraintLayout clSkipContainer;

  @NonNull
  public final FrameLayout flMoreLike;

  @NonNull
  public final FrameLayout flOperatorContainer;

  @NonNull
  public final ImageView ivAdDefault;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivExportingClose;

  @NonNull
  public final ImageView ivGotoPreview;

  @NonNull
  public final ImageView ivHome;

  @NonNull
  public final ImageView ivLoadingMoreLike;

  @NonNull
  public final ImageView ivPic;

  @NonNull
  public final ImageView ivSetWallpaperAd;

  @NonNull
  public final LottieAnimationView lavLoadingView;

  @NonNull
  public final View line1;

  @NonNull
  public final View line2;

  @NonNull
  public final LinearLayout llNoMoreLike;

  @NonNull
  public final LinearLayout llSetWallpaper;

  @NonNull
  public final LinearLayout llShareContainer;

  @NonNull
  public final LinearLayout llTopBannerAdParent;

  /**
   * Not looked up by id: bind assigns the root object itself here, so in any binding made by bind,
   * container and rootView are the same view.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final NestedScrollView nsv;

  @NonNull
  public final PlayerProgressLayout plVideoProgress;

  @NonNull
  public final LoadMoreRecyclerView rvMoreLike;

  @NonNull
  public final RecyclerView rvShareList;

  @NonNull
  public final TextView textViewDebugInfo;

  @NonNull
  public final TextView tvCopy;

  @NonNull
  public final TextView tvExportHint;

  @NonNull
  public final TextView tvExportProgress;

  @NonNull
  public final TextView tvExportingTitle;

  @NonNull
  public final TextView tvGoHome;

  @NonNull
  public final TextView tvMoreLike;

  @NonNull
  public final TextView tvSaveGallery;

  @NonNull
  public final AppCompatTextView tvSetWallpaper;

  @NonNull
  public final TextView tvShareTitle;

  @NonNull
  public final VidSimplePlayerView vidSimplePlayerView;

  @NonNull
  public final ATNativeView viewExportingToponNative;

  /**
   * Holds the binding of the included layout rather than a View, so callers reach the included
   * children through this object's own fields; bind builds it from the child found under the
   * include's id.
   */
  @NonNull
  public final LayoutNativeSelf268Binding viewExportingToponNativeContent;

  /**
   * Stores the references as given, with no null or type checks; non-null, correctly typed views
   * are only guaranteed for instances that come from bind, which verifies every lookup first.
   */
  public VidMastActivityUltimate2Binding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnSkipWait, @NonNull ConstraintLayout clBottom,
      @NonNull ConstraintLayout clPlayer, @NonNull ConstraintLayout clSkipContainer,
      @NonNull FrameLayout flMoreLike, @NonNull FrameLayout flOperatorContainer,
      @NonNull ImageView ivAdDefault, @NonNull ImageView ivBack,
      @NonNull ImageView ivExportingClose, @NonNull ImageView ivGotoPreview,
      @NonNull ImageView ivHome, @NonNull ImageView ivLoadingMoreLike, @NonNull ImageView ivPic,
      @NonNull ImageView ivSetWallpaperAd, @NonNull LottieAnimationView lavLoadingView,
      @NonNull View line1, @NonNull View line2, @NonNull LinearLayout llNoMoreLike,
      @NonNull LinearLayout llSetWallpaper, @NonNull LinearLayout llShareContainer,
      @NonNull LinearLayout llTopBannerAdParent, @NonNull ConstraintLayout container,
      @NonNull NestedScrollView nsv, @NonNull PlayerProgressLayout plVideoProgress,
      @NonNull LoadMoreRecyclerView rvMoreLike, @NonNull RecyclerView rvShareList,
      @NonNull TextView textViewDebugInfo, @NonNull TextView tvCopy,
      @NonNull TextView tvExportHint, @NonNull TextView tvExportProgress,
      @NonNull TextView tvExportingTitle, @NonNull TextView tvGoHome, @NonNull TextView tvMoreLike,
      @NonNull TextView tvSaveGallery, @NonNull AppCompatTextView tvSetWallpaper,
      @NonNull TextView tvShareTitle, @NonNull VidSimplePlayerView vidSimplePlayerView,
      @NonNull ATNativeView viewExportingToponNative,
      @NonNull LayoutNativeSelf268Binding viewExportingToponNativeContent) {
    this.rootView = rootView;
    this.btnSkipWait = btnSkipWait;
    this.clBottom = clBottom;
    this.clPlayer = clPlayer;
    this.clSkipContainer = clSkipContainer;
    this.flMoreLike = flMoreLike;
    this.flOperatorContainer = flOperatorContainer;
    this.ivAdDefault = ivAdDefault;
    this.ivBack = ivBack;
    this.ivExportingClose = ivExportingClose;
    this.ivGotoPreview = ivGotoPreview;
    this.ivHome = ivHome;
    this.ivLoadingMoreLike = ivLoadingMoreLike;
    this.ivPic = ivPic;
    this.ivSetWallpaperAd = ivSetWallpaperAd;
    this.lavLoadingView = lavLoadingView;
    this.line1 = line1;
    this.line2 = line2;
    this.llNoMoreLike = llNoMoreLike;
    this.llSetWallpaper = llSetWallpaper;
    this.llShareContainer = llShareContainer;
    this.llTopBannerAdParent = llTopBannerAdParent;
    this.container = container;
    this.nsv = nsv;
    this.plVideoProgress = plVideoProgress;
    this.rvMoreLike = rvMoreLike;
    this.rvShareList = rvShareList;
    this.textViewDebugInfo = textViewDebugInfo;
    this.tvCopy = tvCopy;
    this.tvExportHint = tvExportHint;
    this.tvExportProgress = tvExportProgress;
    this.tvExportingTitle = tvExportingTitle;
    this.tvGoHome = tvGoHome;
    this.tvMoreLike = tvMoreLike;
    this.tvSaveGallery = tvSaveGallery;
    this.tvSetWallpaper = tvSetWallpaper;
    this.tvShareTitle = tvShareTitle;
    this.vidSimplePlayerView = vidSimplePlayerView;
    this.viewExportingToponNative = viewExportingToponNative;
    this.viewExportingToponNativeContent = viewExportingToponNativeContent;
  }

  /**
   * Returns the root as a plain View to meet the ViewBinding contract; getRootLayout below returns
   * the same object typed as ConstraintLayout, so neither needs a cast at the call site.
   */
  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public ConstraintLayout getRootLayout() {
    return rootView;
  }

  /**
   * Passes no parent, so the root's layout_ attributes have no parent to build LayoutParams from
   * and nothing is attached; the caller must add the returned root to a window or container
   * itself.
   */
  @NonNull
  public static VidMastActivityUltimate2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VidMastActivityUltimate2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so LayoutInflater returns the layout root itself rather
    // than the parent, while a non-null parent still supplies the LayoutParams type for the root.
    View root = inflater.inflate(R.layout.vid_mast_activity_ultimate2, parent, false);
    // Attaching is done by hand instead, so calling with attachToParent true and a null parent
    // throws NullPointerException at addView before any lookup runs.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the optional addView, so if a required child is absent the exception is
    // thrown with the root already added to parent.
    return bind(root);
  }

  /**
   * Works on any view whose subtree holds the expected ids, not only one made by the inflate
   * methods here; each lookup returns null when its id is absent, and that null is what triggers
   * the break.
   */
  @NonNull
  public static VidMastActivityUltimate2Binding bind(@NonNull View rootView) {
    // Any missing child view breaks out with its id for the error message.
    int id;
    // Lookups run in field order and only the first absent id is reported; for example, if iv_back
    // and tv_copy are both missing, the checks stop at iv_back and tv_copy is never examined.
    missingId: {
      // id is reassigned before every lookup, so after any break it holds exactly the id of the
      // view that was not found.
      id = R.id.btn_skip_wait;
      Button btnSkipWait = ViewBindings.findChildViewById(rootView, id);
      if (btnSkipWait == null) {
        break missingId;
      }

      id = R.id.cl_bottom;
      ConstraintLayout clBottom = ViewBindings.findChildViewById(rootView, id);
      if (clBottom == null) {
        break missingId;
      }

      id = R.id.cl_player;
      ConstraintLayout clPlayer = ViewBindings.findChildViewById(rootView, id);
      if (clPlayer == null) {
        break missingId;
      }

      id = R.id.cl_skip_container;
      ConstraintLayout clSkipContainer = ViewBindings.findChildViewById(rootView, id);
      if (clSkipContainer == null) {
        break missingId;
      }

      id = R.id.fl_more_like;
      FrameLayout flMoreLike = ViewBindings.findChildViewById(rootView, id);
      if (flMoreLike == null) {
        break missingId;
      }

      id = R.id.fl_operator_container;
      FrameLayout flOperatorContainer = ViewBindings.findChildViewById(rootView, id);
      if (flOperatorContainer == null) {
        break missingId;
      }

      id = R.id.iv_ad_default;
      ImageView ivAdDefault = ViewBindings.findChildViewById(rootView, id);
      if (ivAdDefault == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_exporting_close;
      ImageView ivExportingClose = ViewBindings.findChildViewById(rootView, id);
      if (ivExportingClose == null) {
        break missingId;
      }

      id = R.id.iv_goto_preview;
      ImageView ivGotoPreview = ViewBindings.findChildViewById(rootView, id);
      if (ivGotoPreview == null) {
        break missingId;
      }

      id = R.id.iv_home;
      ImageView ivHome = ViewBindings.findChildViewById(rootView, id);
      if (ivHome == null) {
        break missingId;
      }

      id = R.id.iv_loading_more_like;
      ImageView ivLoadingMoreLike = ViewBindings.findChildViewById(rootView, id);
      if (ivLoadingMoreLike == null) {
        break missingId;
      }

      id = R.id.iv_pic;
      ImageView ivPic = ViewBindings.findChildViewById(rootView, id);
      if (ivPic == null) {
        break missingId;
      }

      id = R.id.iv_set_wallpaper_ad;
      ImageView ivSetWallpaperAd = ViewBindings.findChildViewById(rootView, id);
      if (ivSetWallpaperAd == null) {
        break missingId;
      }

      id = R.id.lav_loading_view;
      LottieAnimationView lavLoadingView = ViewBindings.findChildViewById(rootView, id);
      if (lavLoadingView == null) {
        break missingId;
      }

      id = R.id.line1;
      View line1 = ViewBindings.findChildViewById(rootView, id);
      if (line1 == null) {
        break missingId;
      }

      id = R.id.line2;
      View line2 = ViewBindings.findChildViewById(rootView, id);
      if (line2 == null) {
        break missingId;
      }

      id = R.id.ll_no_more_like;
      LinearLayout llNoMoreLike = ViewBindings.findChildViewById(rootView, id);
      if (llNoMoreLike == null) {
        break missingId;
      }

      id = R.id.ll_set_wallpaper;
      LinearLayout llSetWallpaper = ViewBindings.findChildViewById(rootView, id);
      if (llSetWallpaper == null) {
        break missingId;
      }

      id = R.id.ll_share_container;
      LinearLayout llShareContainer = ViewBindings.findChildViewById(rootView, id);
      if (llShareContainer == null) {
        break missingId;
      }

      id = R.id.ll_top_banner_ad_parent;
      LinearLayout llTopBannerAdParent = ViewBindings.findChildViewById(rootView, id);
      if (llTopBannerAdParent == null) {
        break missingId;
      }

      // id already holds nsv's id here; the root cast for container sits between that assignment
      // and the nsv lookup, so a root that is not a ConstraintLayout fails with ClassCastException
      // here rather than with the missing-view message.
      id = R.id.nsv;
      ConstraintLayout container = (ConstraintLayout) rootView;

      NestedScrollView nsv = ViewBindings.findChildViewById(rootView, id);
      if (nsv == null) {
        break missingId;
      }

      id = R.id.pl_video_progress;
      PlayerProgressLayout plVideoProgress = ViewBindings.findChildViewById(rootView, id);
      if (plVideoProgress == null) {
        break missingId;
      }

      id = R.id.rv_more_like;
      LoadMoreRecyclerView rvMoreLike = ViewBindings.findChildViewById(rootView, id);
      if (rvMoreLike == null) {
        break missingId;
      }

      id = R.id.rv_share_list;
      RecyclerView rvShareList = ViewBindings.findChildViewById(rootView, id);
      if (rvShareList == null) {
        break missingId;
      }

      id = R.id.textViewDebugInfo;
      TextView textViewDebugInfo = ViewBindings.findChildViewById(rootView, id);
      if (textViewDebugInfo == null) {
        break missingId;
      }

      id = R.id.tv_copy;
      TextView tvCopy = ViewBindings.findChildViewById(rootView, id);
      if (tvCopy == null) {
        break missingId;
      }

      id = R.id.tv_export_hint;
      TextView tvExportHint = ViewBindings.findChildViewById(rootView, id);
      if (tvExportHint == null) {
        break missingId;
      }

      id = R.id.tv_export_progress;
      TextView tvExportProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvExportProgress == null) {
        break missingId;
      }

      id = R.id.tv_exporting_title;
      TextView tvExportingTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvExportingTitle == null) {
        break missingId;
      }

      id = R.id.tv_go_home;
      TextView tvGoHome = ViewBindings.findChildViewById(rootView, id);
      if (tvGoHome == null) {
        break missingId;
      }

      id = R.id.tv_more_like;
      TextView tvMoreLike = ViewBindings.findChildViewById(rootView, id);
      if (tvMoreLike == null) {
        break missingId;
      }

      id = R.id.tv_save_gallery;
      TextView tvSaveGallery = ViewBindings.findChildViewById(rootView, id);
      if (tvSaveGallery == null) {
        break missingId;
      }

      id = R.id.tv_set_wallpaper;
      AppCompatTextView tvSetWallpaper = ViewBindings.findChildViewById(rootView, id);
      if (tvSetWallpaper == null) {
        break missingId;
      }

      id = R.id.tv_share_title;
      TextView tvShareTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvShareTitle == null) {
        break missingId;
      }

      id = R.id.vid_simple_player_view;
      VidSimplePlayerView vidSimplePlayerView = ViewBindings.findChildViewById(rootView, id);
      if (vidSimplePlayerView == null) {
        break missingId;
      }

      id = R.id.view_exporting_topon_native;
      ATNativeView viewExportingToponNative = ViewBindings.findChildViewById(rootView, id);
      if (viewExportingToponNative == null) {
        break missingId;
      }

      id = R.id.view_exporting_topon_native_content;
      // Looked up as a plain View and then handed to the nested binding's bind, which resolves the
      // included layout's own children.
      View viewExportingToponNativeContent = ViewBindings.findChildViewById(rootView, id);
      if (viewExportingToponNativeContent == null) {
        break missingId;
      }
      // Runs only after the include's root was found; any exception the nested bind throws is
      // outside the missing-view handling and leaves this method unchanged.
      LayoutNativeSelf268Binding binding_viewExportingToponNativeContent = LayoutNativeSelf268Binding.bind(viewExportingToponNativeContent);

      // Reuses the root cast for rootView; container was assigned the same object, so those two
      // constructor arguments are one view.
      return new VidMastActivityUltimate2Binding((ConstraintLayout) rootView, btnSkipWait, clBottom,
          clPlayer, clSkipContainer, flMoreLike, flOperatorContainer, ivAdDefault, ivBack,
          ivExportingClose, ivGotoPreview, ivHome, ivLoadingMoreLike, ivPic, ivSetWallpaperAd,
          lavLoadingView, line1, line2, llNoMoreLike, llSetWallpaper, llShareContainer,
          llTopBannerAdParent, container, nsv, plVideoProgress, rvMoreLike, rvShareList,
          textViewDebugInfo, tvCopy, tvExportHint, tvExportProgress, tvExportingTitle, tvGoHome,
          tvMoreLike, tvSaveGallery, tvSetWallpaper, tvShareTitle, vidSimplePlayerView,
          viewExportingToponNative, binding_viewExportingToponNativeContent);
    }
    // Reached only through a break; getResourceName turns the int id into its package:type/entry
    // form, so an absent iv_back is reported with a name ending in id/iv_back.
    String missingId = rootView.getResources().getResourceName(id);
    // Nothing here catches the exception, so it reaches whoever called bind or either inflate
    // overload, with no partial binding returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
