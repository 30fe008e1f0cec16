/*
 * Gives typed access to module_tool_editor_vvc_fragment: the top bar, the preview with its player,
 * ScaleAndRotateLayout and watermark, the control panels and tabs, the loading animation, the ad
 * container and the nested export layout. Both inflate overloads end in bind. bind looks up
 * twenty-three child views in a fixed order, wraps the layout_export view in its own binding, and
 * only then calls the private constructor. A missing view stops the lookups at once and throws,
 * naming that view's resource.
 */
package com.selterel.garvotia.module.tool.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.tabs.TabLayout;

import com.selterel.garvotia.module.tool.editor.misc.widget.scale.ScaleAndRotateLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selterel.garvotia.module.tool.editor.R;

/**
 * Holds typed references to the views of module_tool_editor_vvc_fragment, the vvc template editor.
 * bind throws before construction if a view is absent, so every field is non-null.
 */
public final class ModuleToolEditorVvcFragmentBinding implements ViewBinding {
  /**
   * The root the constructor receives from bind, cast to RelativeLayout; getRoot returns it.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout editorBar;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final TextView tvExport;

  @NonNull
  public final RelativeLayout editorLayout;

  @NonNull
  public final FrameLayout previewLayout;

  @NonNull
  public final FrameLayout playerContainer;

  @NonNull
  public final FrameLayout playerLayout;

  /**
   * Its type is this module's own widget class, not a platform view.
   */
  @NonNull
  public final ScaleAndRotateLayout sarLayout;

  /**
   * Typed as a plain View, so any widget class may carry the adjust_overlay id.
   */
  @NonNull
  public final View adjustOverlay;

  @NonNull
  public final ImageView ivPlay;

  @NonNull
  public final ImageView watermarkView;

  @NonNull
  public final FrameLayout watermarkLayout;

  @NonNull
  public final ImageView watermarkLabel;

  @NonNull
  public final LinearLayout editorControls;

  @NonNull
  public final FrameLayout flPanelContainer;

  @NonNull
  public final FrameLayout flAdjustPanel;

  /**
   * Distinct from editorBar; this is the view with id edit_bar.
   */
  @NonNull
  public final LinearLayout editBar;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final FrameLayout adjustBar;

  @NonNull
  public final FrameLayout bottomBar;

  @NonNull
  public final LottieAnimationView lottieLoading;

  @NonNull
  public final FrameLayout nativeAdContainer;

  /**
   * A nested binding, not a view; bind builds it from the view found under layout_export.
   */
  @NonNull
  public final ModuleToolEditorVvcLayoutExportBinding layoutExport;

  /**
   * The call in bind passes the views in this parameter order. Several share a type, such as the
   * many FrameLayouts, so a swap among them would still compile.
   */
  private ModuleToolEditorVvcFragmentBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout editorBar, @NonNull ImageView ivBack, @NonNull TextView tvExport, @NonNull RelativeLayout editorLayout, @NonNull FrameLayout previewLayout, @NonNull FrameLayout playerContainer, @NonNull FrameLayout playerLayout, @NonNull ScaleAndRotateLayout sarLayout, @NonNull View adjustOverlay, @NonNull ImageView ivPlay, @NonNull ImageView watermarkView, @NonNull FrameLayout watermarkLayout, @NonNull ImageView watermarkLabel, @NonNull LinearLayout editorControls, @NonNull FrameLayout flPanelContainer, @NonNull FrameLayout flAdjustPanel, @NonNull LinearLayout editBar, @NonNull TabLayout tabLayout, @NonNull FrameLayout adjustBar, @NonNull FrameLayout bottomBar, @NonNull LottieAnimationView lottieLoading, @NonNull FrameLayout nativeAdContainer, @NonNull ModuleToolEditorVvcLayoutExportBinding layoutExport) {
    this.rootView = rootView;
    this.editorBar = editorBar;
    this.ivBack = ivBack;
    this.tvExport = tvExport;
    this.editorLayout = editorLayout;
    this.previewLayout = previewLayout;
    this.playerContainer = playerContainer;
    this.playerLayout = playerLayout;
    this.sarLayout = sarLayout;
    this.adjustOverlay = adjustOverlay;
    this.ivPlay = ivPlay;
    this.watermarkView = watermarkView;
    this.watermarkLayout = watermarkLayout;
    this.watermarkLabel = watermarkLabel;
    this.editorControls = editorControls;
    this.flPanelContainer = flPanelContainer;
    this.flAdjustPanel = flAdjustPanel;
    this.editBar = editBar;
    this.tabLayout = tabLayout;
    this.adjustBar = adjustBar;
    this.bottomBar = bottomBar;
    this.lottieLoading = lottieLoading;
    this.nativeAdContainer = nativeAdContainer;
    this.layoutExport = layoutExport;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ModuleToolEditorVvcFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root is neither attached nor given parent layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ModuleToolEditorVvcFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated without attaching, so any parent only supplies layout params; the addView below
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.module_tool_editor_vvc_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Whether attached or not, bind finds the views against the inflated root.
    return bind(root);
  }

  @NonNull
  public static ModuleToolEditorVvcFragmentBinding bind(@NonNull View rootView) {
    // id is assigned before each lookup, so at a break it holds the id of the first view not
    // found.
    int id;
    missingId: {
      // The order of these lookups decides which view the error names. With both tab_layout and
      // bottom_bar absent, the message names tab_layout, since it is tried first.
      id = R.id.editor_bar;
      LinearLayout editorBar = ViewBindings.findChildViewById(rootView, id);
      if (editorBar == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.tv_export;
      TextView tvExport = ViewBindings.findChildViewById(rootView, id);
      if (tvExport == null) {
        break missingId;
      }

      id = R.id.editor_layout;
      RelativeLayout editorLayout = ViewBindings.findChildViewById(rootView, id);
      if (editorLayout == null) {
        break missingId;
      }

      id = R.id.preview_layout;
      FrameLayout previewLayout = ViewBindings.findChildViewById(rootView, id);
      if (previewLayout == null) {
        break missingId;
      }

      id = R.id.player_container;
      FrameLayout playerContainer = ViewBindings.findChildViewById(rootView, id);
      if (playerContainer == null) {
        break missingId;
      }

      id = R.id.player_layout;
      FrameLayout playerLayout = ViewBindings.findChildViewById(rootView, id);
      if (playerLayout == null) {
        break missingId;
      }

      id = R.id.sar_layout;
      // The generic lookup returns the type of the variable. A view with this id that is not a
      // ScaleAndRotateLayout therefore fails with ClassCastException here, not with the
      // missing-view message.
      ScaleAndRotateLayout sarLayout = ViewBindings.findChildViewById(rootView, id);
      if (sarLayout == null) {
        break missingId;
      }

      id = R.id.adjust_overlay;
      // No type beyond View is asked for, so this lookup fails only when the id is absent.
      View adjustOverlay = ViewBindings.findChildViewById(rootView, id);
      if (adjustOverlay == null) {
        break missingId;
      }

      id = R.id.iv_play;
      ImageView ivPlay = ViewBindings.findChildViewById(rootView, id);
      if (ivPlay == null) {
        break missingId;
      }

      id = R.id.watermark_view;
      ImageView watermarkView = ViewBindings.findChildViewById(rootView, id);
      if (watermarkView == null) {
        break missingId;
      }

      id = R.id.watermark_layout;
      FrameLayout watermarkLayout = ViewBindings.findChildViewById(rootView, id);
      if (watermarkLayout == null) {
        break missingId;
      }

      id = R.id.watermark_label;
      ImageView watermarkLabel = ViewBindings.findChildViewById(rootView, id);
      if (watermarkLabel == null) {
        break missingId;
      }

      id = R.id.editor_controls;
      LinearLayout editorControls = ViewBindings.findChildViewById(rootView, id);
      if (editorControls == null) {
        break missingId;
      }

      id = R.id.fl_panel_container;
      FrameLayout flPanelContainer = ViewBindings.findChildViewById(rootView, id);
      if (flPanelContainer == null) {
        break missingId;
      }

      id = R.id.fl_adjust_panel;
      FrameLayout flAdjustPanel = ViewBindings.findChildViewById(rootView, id);
      if (flAdjustPanel == null) {
        break missingId;
      }

      id = R.id.edit_bar;
      LinearLayout editBar = ViewBindings.findChildViewById(rootView, id);
      if (editBar == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.adjust_bar;
      FrameLayout adjustBar = ViewBindings.findChildViewById(rootView, id);
      if (adjustBar == null) {
        break missingId;
      }

      id = R.id.bottom_bar;
      FrameLayout bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.lottie_loading;
      LottieAnimationView lottieLoading = ViewBindings.findChildViewById(rootView, id);
      if (lottieLoading == null) {
        break missingId;
      }

      id = R.id.native_ad_container;
      FrameLayout nativeAdContainer = ViewBindings.findChildViewById(rootView, id);
      if (nativeAdContainer == null) {
        break missingId;
      }

      id = R.id.layout_export;
      // Looked up as a plain View because it is the root of the included export layout, which the
      // next line wraps.
      View layoutExportView = ViewBindings.findChildViewById(rootView, id);
      if (layoutExportView == null) {
        break missingId;
      }
      // Built only after the null check, so the nested bind always gets a view.
      ModuleToolEditorVvcLayoutExportBinding layoutExport = ModuleToolEditorVvcLayoutExportBinding.bind(layoutExportView);

      // The root must be a RelativeLayout, or this cast throws ClassCastException; the arguments
      // follow the constructor's parameter order exactly.
      return new ModuleToolEditorVvcFragmentBinding((RelativeLayout) rootView, editorBar, ivBack, tvExport, editorLayout, previewLayout, playerContainer, playerLayout, sarLayout, adjustOverlay, ivPlay, watermarkView, watermarkLayout, watermarkLabel, editorControls, flPanelContainer, flAdjustPanel, editBar, tabLayout, adjustBar, bottomBar, lottieLoading, nativeAdContainer, layoutExport);
    }
    // Reached only through a break. For example, a missing lottie_loading gives "Missing required
    // view with ID:" followed by the package name and id/lottie_loading.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
