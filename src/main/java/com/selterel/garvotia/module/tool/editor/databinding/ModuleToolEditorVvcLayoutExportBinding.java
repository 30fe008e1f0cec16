/*
 * Gives typed access to the six views of the export layout. inflate inflates the layout without
 * attaching it, adds it to the parent if asked, then hands the root to bind. bind looks up each
 * required child by id and builds the binding only when all are found, so callers get either a
 * complete binding or an exception.
 */
package com.selterel.garvotia.module.tool.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.airbnb.lottie.LottieAnimationView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selterel.garvotia.module.tool.editor.R;

/**
 * Holds typed references to the views of module_tool_editor_vvc_layout_export, the vvc editor's exporting screen.
 * bind throws before construction if a view is absent, so every field is non-null.
 */
public final class ModuleToolEditorVvcLayoutExportBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout exportContainer;

  @NonNull
  public final ImageView ivExportBack;

  @NonNull
  public final LottieAnimationView lottieExportLoading;

  @NonNull
  public final TextView tvExportProgress;

  @NonNull
  public final TextView tvExportHint;

  @NonNull
  public final LinearLayout llCopyHashtag;

  /**
   * Only bind calls this, after every lookup has succeeded; rootView and exportContainer receive
   * the same LinearLayout.
   */
  private ModuleToolEditorVvcLayoutExportBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout exportContainer, @NonNull ImageView ivExportBack, @NonNull LottieAnimationView lottieExportLoading, @NonNull TextView tvExportProgress, @NonNull TextView tvExportHint, @NonNull LinearLayout llCopyHashtag) {
    this.rootView = rootView;
    this.exportContainer = exportContainer;
    this.ivExportBack = ivExportBack;
    this.lottieExportLoading = lottieExportLoading;
    this.tvExportProgress = tvExportProgress;
    this.tvExportHint = tvExportHint;
    this.llCopyHashtag = llCopyHashtag;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ModuleToolEditorVvcLayoutExportBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attach, so the caller places the
    // returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ModuleToolEditorVvcLayoutExportBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // With attachToRoot false, root gets layout params from the parent and root itself is returned
    // rather than the parent; attaching, if asked, is done by the explicit addView below.
    View root = inflater.inflate(R.layout.module_tool_editor_vvc_layout_export, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ModuleToolEditorVvcLayoutExportBinding bind(@NonNull View rootView) {
    // id holds the id being looked up, so after a break it names the view that was missing.
    int id;
    // Each failed lookup breaks out of this block to the throw, so reaching the return means all
    // five children exist; lookups stop at the first missing view, so only that one is reported.
    missingId: {
      id = R.id.iv_export_back;
      ImageView ivExportBack = ViewBindings.findChildViewById(rootView, id);
      if (ivExportBack == null) {
        break missingId;
      }

      id = R.id.lottie_export_loading;
      LottieAnimationView lottieExportLoading = ViewBindings.findChildViewById(rootView, id);
      if (lottieExportLoading == null) {
        break missingId;
      }

      id = R.id.tv_export_progress;
      TextView tvExportProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvExportProgress == null) {
        break missingId;
      }

      id = R.id.tv_export_hint;
      TextView tvExportHint = ViewBindings.findChildViewById(rootView, id);
      if (tvExportHint == null) {
        break missingId;
      }

      id = R.id.ll_copy_hashtag;
      LinearLayout llCopyHashtag = ViewBindings.findChildViewById(rootView, id);
      if (llCopyHashtag == null) {
        break missingId;
      }

      // The container is not looked up by id because it is the root itself; the cast throws a
      // ClassCastException if the layout's root is not a LinearLayout.
      LinearLayout exportContainer = (LinearLayout) rootView;

      return new ModuleToolEditorVvcLayoutExportBinding((LinearLayout) rootView, exportContainer, ivExportBack, lottieExportLoading, tvExportProgress, tvExportHint, llCopyHashtag);
    }
    // getResourceName gives the package-qualified name of the missing id, which becomes the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
