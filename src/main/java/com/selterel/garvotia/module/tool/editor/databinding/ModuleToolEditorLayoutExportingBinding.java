/*
 * Wraps the exporting overlay, which is bound from a view already inflated inside another layout.
 * bind takes that root, and the constructor looks up the four child views from it.
 */
package com.selterel.garvotia.module.tool.editor.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.selterel.garvotia.module.tool.editor.R;

/**
 * Typed handles to the views of module_tool_editor_layout_exporting: the export progress, its hint
 * and the copy-hashtag button.
 */
public final class ModuleToolEditorLayoutExportingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The same object as rootView; the root is itself the export container.
   */
  @NonNull
  public final ConstraintLayout clExportContainer;

  @NonNull
  public final ImageView ivExportBack;

  @NonNull
  public final LinearLayout llCopyHashtag;

  @NonNull
  public final TextView tvExportHint;

  @NonNull
  public final TextView tvExportProgress;

  private ModuleToolEditorLayoutExportingBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
    this.clExportContainer = rootView;
    // Children are found with View.findViewById from the root, once, when the binding is built.
    this.ivExportBack = rootView.findViewById(R.id.iv_export_back);
    this.llCopyHashtag = rootView.findViewById(R.id.ll_copy_hashtag);
    this.tvExportHint = rootView.findViewById(R.id.tv_export_hint);
    this.tvExportProgress = rootView.findViewById(R.id.tv_export_progress);
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ModuleToolEditorLayoutExportingBinding bind(@NonNull View rootView) {
    // The view passed in must be a ConstraintLayout or this cast throws ClassCastException; this
    // class has no inflate method.
    return new ModuleToolEditorLayoutExportingBinding((ConstraintLayout) rootView);
  }
}
