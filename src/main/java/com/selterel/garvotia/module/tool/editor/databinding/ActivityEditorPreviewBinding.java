/*
 * Gives typed access to the activity_editor_preview views. bind looks up the fragment container
 * under the root and throws if it is absent, and both inflate overloads end in bind.
 */
package com.selterel.garvotia.module.tool.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selterel.garvotia.module.tool.editor.R;

/**
 * Typed handles to the views of activity_editor_preview: the root that takes the window insets and
 * the container of the editor fragment.
 */
public final class ActivityEditorPreviewBinding implements ViewBinding {
  /**
   * Unlike the other bindings in this package, this field is public; getRoot returns the same
   * object.
   */
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final FrameLayout fragment;

  @NonNull
  public final FrameLayout rootLayout;

  public ActivityEditorPreviewBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout fragment,
      @NonNull FrameLayout rootLayout) {
    this.rootView = rootView;
    this.fragment = fragment;
    this.rootLayout = rootLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEditorPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditorPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but without attaching gives the root layout params from that
    // parent. Attaching is then done by hand, which needs a non-null parent when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.activity_editor_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEditorPreviewBinding bind(@NonNull View rootView) {
    int id = R.id.fragment;
    // The lookup runs over the root's descendants; a null result throws with the resource name of
    // the missing id.
    FrameLayout fragment = ViewBindings.findChildViewById(rootView, id);
    if (fragment == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The root itself is the root layout.
    FrameLayout rootLayout = (FrameLayout) rootView;
    // rootView and rootLayout are the same FrameLayout, so the root must be a FrameLayout or the
    // cast throws ClassCastException.
    return new ActivityEditorPreviewBinding((FrameLayout) rootView, fragment, rootLayout);
  }
}
