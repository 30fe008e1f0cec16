/*
 * Gives typed access to module_tool_editor_template_beat_editor_fragment. Unlike the other
 * bindings here, the constructor looks up every child itself with View.findViewById, and bind only
 * casts the root and passes it in. layoutExporting is a nested binding built from the included
 * exporting layout.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.tabs.TabLayout;
import com.selterel.garvotia.module.tool.editor.R;

/**
 * Typed handles to the views of module_tool_editor_template_beat_editor_fragment: the player, its
 * watermark, the tabs and panel container, the export button and the exporting views.
 */
public final class ModuleToolEditorTemplateBeatEditorFragmentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView btnExport;

  @NonNull
  public final FrameLayout flPanelContainer;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivWatermarkIcon;

  @NonNull
  public final ImageView ivWatermarkLogo;

  /**
   * A nested binding rather than a view; its own root is the view with id layout_exporting.
   */
  @NonNull
  public final ModuleToolEditorLayoutExportingBinding layoutExporting;

  @NonNull
  public final FrameLayout layoutNativeAd;

  @NonNull
  public final LinearLayout layoutWatermark;

  @NonNull
  public final LottieAnimationView lottieAnimation;

  @NonNull
  public final LottieAnimationView lottieExporting;

  @NonNull
  public final FrameLayout playerContainer;

  @NonNull
  public final TabLayout tabLayout;

  /**
   * Each field is found once, from the root's whole tree, when the binding is built;
   * View.findViewById also matches the root itself.
   */
  private ModuleToolEditorTemplateBeatEditorFragmentBinding(@NonNull RelativeLayout rootView) {
    this.rootView = rootView;
    this.btnExport = rootView.findViewById(R.id.btn_export);
    this.flPanelContainer = rootView.findViewById(R.id.fl_panel_container);
    this.ivBack = rootView.findViewById(R.id.iv_back);
    this.ivWatermarkIcon = rootView.findViewById(R.id.iv_watermark_icon);
    this.ivWatermarkLogo = rootView.findViewById(R.id.iv_watermark_logo);
    // The included layout's root is handed to the nested bind, which casts it to ConstraintLayout,
    // so that view must be one.
    this.layoutExporting = ModuleToolEditorLayoutExportingBinding.bind(rootView.findViewById(R.id.layout_exporting));
    this.layoutNativeAd = rootView.findViewById(R.id.layout_native_ad);
    this.layoutWatermark = rootView.findViewById(R.id.layout_watermark);
    this.lottieAnimation = rootView.findViewById(R.id.lottie_animation);
    this.lottieExporting = rootView.findViewById(R.id.lottie_exporting);
    this.playerContainer = rootView.findViewById(R.id.player_container);
    this.tabLayout = rootView.findViewById(R.id.tab_layout);
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Only this three-argument inflate exists. With attachToParent true the parent must be non-null,
   * since addView is called on it.
   */
  @NonNull
  public static ModuleToolEditorTemplateBeatEditorFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so the parent only supplies layout params.
    View root = inflater.inflate(R.layout.module_tool_editor_template_beat_editor_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ModuleToolEditorTemplateBeatEditorFragmentBinding bind(@NonNull View rootView) {
    // The root must be a RelativeLayout, or this cast throws ClassCastException.
    return new ModuleToolEditorTemplateBeatEditorFragmentBinding((RelativeLayout) rootView);
  }
}
