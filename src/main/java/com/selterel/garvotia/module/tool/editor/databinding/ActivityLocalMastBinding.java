/*
 * Gives typed access to the activity_local_mast views: bind finds the fragment container, throws
 * if it is missing, and wraps the ConstraintLayout root.
 */
package com.selterel.garvotia.module.tool.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.selterel.garvotia.module.tool.editor.R;

/**
 * View binding of activity_local_mast: the root layout and the container the editor fragment goes in.
 */
public final class ActivityLocalMastBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout fragment;

  /**
   * The same object as rootView, cast from the root rather than looked up.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  private ActivityLocalMastBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout fragment,
      @NonNull ConstraintLayout rootLayout) {
    this.rootView = rootView;
    this.fragment = fragment;
    this.rootLayout = rootLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLocalMastBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLocalMastBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so the parent only supplies layout params; attachToParent true
    // then needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_local_mast, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLocalMastBinding bind(@NonNull View rootView) {
    // Uses View.findViewById, which also checks the root itself, unlike the
    // ViewBindings.findChildViewById lookup in the other bindings.
    FrameLayout fragment = rootView.findViewById(R.id.fragment);
    if (fragment == null) {
      throw new NullPointerException("Missing required view with ID: "
          + rootView.getResources().getResourceName(R.id.fragment));
    }
    // The root must be a ConstraintLayout, or this cast throws ClassCastException.
    ConstraintLayout rootLayout = (ConstraintLayout) rootView;
    return new ActivityLocalMastBinding((ConstraintLayout) rootView, fragment, rootLayout);
  }
}
