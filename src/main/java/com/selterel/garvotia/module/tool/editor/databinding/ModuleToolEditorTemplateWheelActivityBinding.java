/*
 * Gives typed access to module_tool_editor_template_wheel_activity. The inflate overloads end in
 * bind, which looks up four child views in a fixed order and either builds the binding or throws,
 * naming the first view that is missing.
 */
package com.selterel.garvotia.module.tool.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.selterel.garvotia.module.tool.editor.R;

/**
 * Holds typed references to the views of module_tool_editor_template_wheel_activity, the template
 * wheel page. bind throws before construction if a view is absent, so every field is non-null.
 */
public final class ModuleToolEditorTemplateWheelActivityBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView guideView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ProgressBar progressLoading;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * Private, so instances come only from bind, after every view has been found.
   */
  private ModuleToolEditorTemplateWheelActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView guideView, @NonNull ImageView ivBack, @NonNull ProgressBar progressLoading,
      @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.guideView = guideView;
    this.ivBack = ivBack;
    this.progressLoading = progressLoading;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ModuleToolEditorTemplateWheelActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ModuleToolEditorTemplateWheelActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, only supplies layout params here; attachToParent true needs a non-null
    // parent for addView.
    View root = inflater.inflate(R.layout.module_tool_editor_template_wheel_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ModuleToolEditorTemplateWheelActivityBinding bind(@NonNull View rootView) {
    // id is set before each lookup, so at a break it holds the id that was not found.
    int id;
    missingId: {
      // The lookup order decides which view is reported. If both iv_back and view_pager are
      // absent, the message names iv_back, since guide_view is found first and iv_back is tried
      // next.
      id = R.id.guide_view;
      TextView guideView = ViewBindings.findChildViewById(rootView, id);
      if (guideView == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.progress_loading;
      ProgressBar progressLoading = ViewBindings.findChildViewById(rootView, id);
      if (progressLoading == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new ModuleToolEditorTemplateWheelActivityBinding((ConstraintLayout) rootView, guideView,
          ivBack, progressLoading, viewPager);
    }
    // Reached only through a break; getResourceName gives a full name such as
    // package:id/view_pager.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
