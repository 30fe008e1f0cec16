/*
 * Wraps the qv_fbk_dialog_call layout so callers reach its root LinearLayout and its call and
 * dismiss TextViews as fields. inflate builds the view tree and passes it to bind, which casts the
 * root and finds both buttons by id; the private constructor only stores what bind found.
 */
package com.dordeno.moblie.component.feedback.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dordeno.moblie.component.feedback.R;

/**
 * View binding of qv_fbk_dialog_call.
 */
public final class QvFbkDialogCallBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;
  @NonNull public final TextView callButton;
  @NonNull public final TextView dismissButton;

  private QvFbkDialogCallBinding(@NonNull LinearLayout rootView, @NonNull TextView callButton, @NonNull TextView dismissButton) {
    this.rootView = rootView;
    this.callButton = callButton;
    this.dismissButton = dismissButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QvFbkDialogCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach set to false so parent only supplies layout params. The root is added
    // afterwards when attachToParent is true, and in that case parent must not be null.
    View root = inflater.inflate(R.layout.qv_fbk_dialog_call, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QvFbkDialogCallBinding bind(@NonNull View rootView) {
    // A root of any type other than LinearLayout throws ClassCastException here.
    return new QvFbkDialogCallBinding((LinearLayout) rootView, rootView.findViewById(R.id.call_button), rootView.findViewById(R.id.dismiss_button));
  }
}
