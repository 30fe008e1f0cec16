/*
 * Gives typed access to every required child of the settings screen layout so callers avoid
 * repeated ID lookups. The inflate methods build the view tree from the layout resource,
 * optionally add it to a parent, and then pass the root to bind. bind looks up each child by ID in
 * a fixed order and stops at the first one absent, throwing an exception that names it; otherwise
 * it passes every view to the constructor. All fields are final and set once, and the root appears
 * twice, as rootView (returned by getRoot) and as rootLayout, which hold the same object.
 */
package com.dordeno.vivashow.setting.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dordeno.vivashow.setting.R;

/**
 * Holds one reference per required view; an instance only exists once every lookup in bind has
 * found its view.
 */
public final class VivashowSettingMainLayoutBinding implements ViewBinding {
  /**
   * Root of the inflated tree, returned by getRoot and identical to rootLayout.
   */
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView imgBack;

  @NonNull
  public final ImageView ivCacheArrow;

  @NonNull
  public final ImageView ivCommunityArrow;

  @NonNull
  public final ImageView ivFeedbackArrow;

  @NonNull
  public final RelativeLayout layoutAboutUs;

  @NonNull
  public final RelativeLayout layoutCache;

  @NonNull
  public final RelativeLayout layoutCommunity;

  @NonNull
  public final RelativeLayout layoutFaceInfoAuth;

  @NonNull
  public final RelativeLayout layoutFacePermission;

  @NonNull
  public final RelativeLayout layoutFeedBack;

  @NonNull
  public final RelativeLayout layoutIns;

  @NonNull
  public final RelativeLayout layoutPersonalRecommend;

  @NonNull
  public final RelativeLayout layoutPrivacyPolicy;

  @NonNull
  public final RelativeLayout layoutRateUs;

  @NonNull
  public final RelativeLayout layoutRules;

  @NonNull
  public final RelativeLayout layoutTelegram;

  @NonNull
  public final RelativeLayout layoutUserAgreement;

  @NonNull
  public final RelativeLayout layoutWhatsapp;

  /**
   * Not found by ID: bind fills it by casting the root itself, so it is the same object as
   * rootView.
   */
  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final ScrollView scrollSettings;

  @NonNull
  public final SwitchCompat switchFaceInfoAuth;

  @NonNull
  public final SwitchCompat switchFacePermission;

  @NonNull
  public final SwitchCompat switchRecommend;

  /**
   * Bound from the ID view_feedback_new, so the field name and the layout ID differ.
   */
  @NonNull
  public final TextView tvFeedbackNew;

  @NonNull
  public final TextView vivashowCommunityText;

  @NonNull
  public final TextView vivashowSettingCacheText;

  /**
   * Only stores the references it is given; bind is the path that checks each one is non-null
   * before calling this.
   */
  public VivashowSettingMainLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView imgBack, @NonNull ImageView ivCacheArrow,
      @NonNull ImageView ivCommunityArrow, @NonNull ImageView ivFeedbackArrow,
      @NonNull RelativeLayout layoutAboutUs, @NonNull RelativeLayout layoutCache,
      @NonNull RelativeLayout layoutCommunity, @NonNull RelativeLayout layoutFaceInfoAuth,
      @NonNull RelativeLayout layoutFacePermission, @NonNull RelativeLayout layoutFeedBack,
      @NonNull RelativeLayout layoutIns, @NonNull RelativeLayout layoutPersonalRecommend,
      @NonNull RelativeLayout layoutPrivacyPolicy, @NonNull RelativeLayout layoutRateUs,
      @NonNull RelativeLayout layoutRules, @NonNull RelativeLayout layoutTelegram,
      @NonNull RelativeLayout layoutUserAgreement, @NonNull RelativeLayout layoutWhatsapp,
      @NonNull RelativeLayout rootLayout, @NonNull ScrollView scrollSettings,
      @NonNull SwitchCompat switchFaceInfoAuth, @NonNull SwitchCompat switchFacePermission,
      @NonNull SwitchCompat switchRecommend, @NonNull TextView tvFeedbackNew,
      @NonNull TextView vivashowCommunityText, @NonNull TextView vivashowSettingCacheText) {
    this.rootView = rootView;
    this.imgBack = imgBack;
    this.ivCacheArrow = ivCacheArrow;
    this.ivCommunityArrow = ivCommunityArrow;
    this.ivFeedbackArrow = ivFeedbackArrow;
    this.layoutAboutUs = layoutAboutUs;
    this.layoutCache = layoutCache;
    this.layoutCommunity = layoutCommunity;
    this.layoutFaceInfoAuth = layoutFaceInfoAuth;
    this.layoutFacePermission = layoutFacePermission;
    this.layoutFeedBack = layoutFeedBack;
    this.layoutIns = layoutIns;
    this.layoutPersonalRecommend = layoutPersonalRecommend;
    this.layoutPrivacyPolicy = layoutPrivacyPolicy;
    this.layoutRateUs = layoutRateUs;
    this.layoutRules = layoutRules;
    this.layoutTelegram = layoutTelegram;
    this.layoutUserAgreement = layoutUserAgreement;
    this.layoutWhatsapp = layoutWhatsapp;
    this.rootLayout = rootLayout;
    this.scrollSettings = scrollSettings;
    this.switchFaceInfoAuth = switchFaceInfoAuth;
    this.switchFacePermission = switchFacePermission;
    this.switchRecommend = switchRecommend;
    this.tvFeedbackNew = tvFeedbackNew;
    this.vivashowCommunityText = vivashowCommunityText;
    this.vivashowSettingCacheText = vivashowSettingCacheText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VivashowSettingMainLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout parameters are not resolved against a container, and the
    // caller must add getRoot() to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VivashowSettingMainLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false makes the call return the layout root rather than the parent,
    // while a non-null parent still supplies layout parameters; attaching is done separately
    // below.
    View root = inflater.inflate(R.layout.vivashow_setting_main_layout, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after the root has been added, so a missing view throws only after the parent
    // already holds the root.
    return bind(root);
  }

  @NonNull
  public static VivashowSettingMainLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup writes its ID into id before searching, so a break out of this labelled block
    // leaves id naming the first view that was not found; later lookups are skipped.
    missingId: {
      id = R.id.img_back;
      // findChildViewById returns null when no descendant has the ID; the generic result is cast
      // on assignment, so a view of another type with this ID throws ClassCastException instead.
      ImageView imgBack = ViewBindings.findChildViewById(rootView, id);
      if (imgBack == null) {
        break missingId;
      }

      id = R.id.iv_cache_arrow;
      ImageView ivCacheArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivCacheArrow == null) {
        break missingId;
      }

      id = R.id.iv_community_arrow;
      ImageView ivCommunityArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivCommunityArrow == null) {
        break missingId;
      }

      id = R.id.iv_feedback_arrow;
      ImageView ivFeedbackArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivFeedbackArrow == null) {
        break missingId;
      }

      // The layout ID layout_about_as feeds the field layoutAboutUs; keep this pairing in mind
      // when renaming either side.
      id = R.id.layout_about_as;
      RelativeLayout layoutAboutUs = ViewBindings.findChildViewById(rootView, id);
      if (layoutAboutUs == null) {
        break missingId;
      }

      id = R.id.layout_cache;
      RelativeLayout layoutCache = ViewBindings.findChildViewById(rootView, id);
      if (layoutCache == null) {
        break missingId;
      }

      id = R.id.layout_community;
      RelativeLayout layoutCommunity = ViewBindings.findChildViewById(rootView, id);
      if (layoutCommunity == null) {
        break missingId;
      }

      id = R.id.layout_face_info_auth;
      RelativeLayout layoutFaceInfoAuth = ViewBindings.findChildViewById(rootView, id);
      if (layoutFaceInfoAuth == null) {
        break missingId;
      }

      id = R.id.layout_face_permission;
      RelativeLayout layoutFacePermission = ViewBindings.findChildViewById(rootView, id);
      if (layoutFacePermission == null) {
        break missingId;
      }

      id = R.id.layout_feed_back;
      RelativeLayout layoutFeedBack = ViewBindings.findChildViewById(rootView, id);
      if (layoutFeedBack == null) {
        break missingId;
      }

      id = R.id.layout_ins;
      RelativeLayout layoutIns = ViewBindings.findChildViewById(rootView, id);
      if (layoutIns == null) {
        break missingId;
      }

      id = R.id.layout_personal_recommend;
      RelativeLayout layoutPersonalRecommend = ViewBindings.findChildViewById(rootView, id);
      if (layoutPersonalRecommend == null) {
        break missingId;
      }

      id = R.id.layout_privacy_policy;
      RelativeLayout layoutPrivacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (layoutPrivacyPolicy == null) {
        break missingId;
      }

      id = R.id.layout_rate_us;
      RelativeLayout layoutRateUs = ViewBindings.findChildViewById(rootView, id);
      if (layoutRateUs == null) {
        break missingId;
      }

      id = R.id.layout_rules;
      RelativeLayout layoutRules = ViewBindings.findChildViewById(rootView, id);
      if (layoutRules == null) {
        break missingId;
      }

      id = R.id.layout_telegram;
      RelativeLayout layoutTelegram = ViewBindings.findChildViewById(rootView, id);
      if (layoutTelegram == null) {
        break missingId;
      }

      id = R.id.layout_user_agreement;
      RelativeLayout layoutUserAgreement = ViewBindings.findChildViewById(rootView, id);
      if (layoutUserAgreement == null) {
        break missingId;
      }

      id = R.id.layout_whatsapp;
      RelativeLayout layoutWhatsapp = ViewBindings.findChildViewById(rootView, id);
      if (layoutWhatsapp == null) {
        break missingId;
      }

      // The root is cast rather than searched for, so a root that is not a RelativeLayout throws
      // ClassCastException here, after the lookups above have succeeded.
      RelativeLayout rootLayout = (RelativeLayout) rootView;

      // The ID scroll_view_setting feeds the field scrollSettings.
      id = R.id.scroll_view_setting;
      ScrollView scrollSettings = ViewBindings.findChildViewById(rootView, id);
      if (scrollSettings == null) {
        break missingId;
      }

      id = R.id.switch_face_info_auth;
      SwitchCompat switchFaceInfoAuth = ViewBindings.findChildViewById(rootView, id);
      if (switchFaceInfoAuth == null) {
        break missingId;
      }

      id = R.id.switch_face_permission;
      SwitchCompat switchFacePermission = ViewBindings.findChildViewById(rootView, id);
      if (switchFacePermission == null) {
        break missingId;
      }

      // This ID is written as switchRecommend, matching the R constant as it stands rather than
      // the underscore style of the others.
      id = R.id.switchRecommend;
      SwitchCompat switchRecommend = ViewBindings.findChildViewById(rootView, id);
      if (switchRecommend == null) {
        break missingId;
      }

      id = R.id.view_feedback_new;
      TextView tvFeedbackNew = ViewBindings.findChildViewById(rootView, id);
      if (tvFeedbackNew == null) {
        break missingId;
      }

      id = R.id.vivashow_community_text;
      TextView vivashowCommunityText = ViewBindings.findChildViewById(rootView, id);
      if (vivashowCommunityText == null) {
        break missingId;
      }

      id = R.id.vivashow_setting_cache_text;
      TextView vivashowSettingCacheText = ViewBindings.findChildViewById(rootView, id);
      if (vivashowSettingCacheText == null) {
        break missingId;
      }

      // Reached only when every lookup found its view; the root is cast again and passed next to
      // rootLayout, so both fields receive the same object.
      return new VivashowSettingMainLayoutBinding((RelativeLayout) rootView, imgBack, ivCacheArrow,
          ivCommunityArrow, ivFeedbackArrow, layoutAboutUs, layoutCache, layoutCommunity,
          layoutFaceInfoAuth, layoutFacePermission, layoutFeedBack, layoutIns,
          layoutPersonalRecommend, layoutPrivacyPolicy, layoutRateUs, layoutRules, layoutTelegram,
          layoutUserAgreement, layoutWhatsapp, rootLayout, scrollSettings, switchFaceInfoAuth,
          switchFacePermission, switchRecommend, tvFeedbackNew, vivashowCommunityText,
          vivashowSettingCacheText);
    }
    // Reached only through a break; getResourceName turns the numeric id into its
    // package:type/name form, so a missing img_back yields a name ending in id/img_back.
    String missingId = rootView.getResources().getResourceName(id);
    // A plain NullPointerException carries the resource name, so the message points at the exact
    // layout entry that is absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
