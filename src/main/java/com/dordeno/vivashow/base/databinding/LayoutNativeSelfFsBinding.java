/*
 * Wraps the layout_native_self_fs root ConstraintLayout in a view binding with no child fields, so
 * callers reach children through getRoot().
 */
package com.dordeno.vivashow.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.dordeno.vivashow.base.R;

/**
 * View binding of layout_native_self_fs, the self-rendered full-screen native ad; its views are
 * looked up by TopOnNativeSelfRenderUtil.
 */
public final class LayoutNativeSelfFsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private LayoutNativeSelfFsBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutNativeSelfFsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutNativeSelfFsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached and added afterwards when asked; a null parent with attachToParent true
    // throws at addView.
    View root = inflater.inflate(R.layout.layout_native_self_fs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutNativeSelfFsBinding bind(@NonNull View rootView) {
    // An explicit null check despite the annotation, so a null root fails here with the message
    // rootView rather than later. A root of another class fails the cast with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new LayoutNativeSelfFsBinding((ConstraintLayout) rootView);
  }
}
