/*
 * Wraps the qv_fbk_dialog_launcher layout so callers reach its root LinearLayout and its cancel
 * and feedback TextViews as fields. inflate builds the view tree and hands it to bind, which casts
 * the root and looks up btn_cancel and btn_feedback beneath it; the private constructor only
 * stores the three views.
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
 * View binding of qv_fbk_dialog_launcher.
 */
public final class QvFbkDialogLauncherBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;
  @NonNull public final TextView btnCancel;
  @NonNull public final TextView btnFeedback;

  private QvFbkDialogLauncherBinding(@NonNull LinearLayout rootView, @NonNull TextView btnCancel, @NonNull TextView btnFeedback) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnFeedback = btnFeedback;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QvFbkDialogLauncherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflate from attaching, while parent still supplies layout params.
    // addView runs only when attachToParent is true, and then parent must be non-null.
    View root = inflater.inflate(R.layout.qv_fbk_dialog_launcher, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QvFbkDialogLauncherBinding bind(@NonNull View rootView) {
    // The cast throws ClassCastException if the given view is not a LinearLayout.
    return new QvFbkDialogLauncherBinding((LinearLayout) rootView, rootView.findViewById(R.id.btn_cancel), rootView.findViewById(R.id.btn_feedback));
  }
}
