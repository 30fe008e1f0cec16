/*
 * Holds the three views of the service-message dialog layout under its LinearLayout root. inflate
 * always inflates without attaching, adds the view to the parent itself when asked, and then hands
 * the root to bind. bind looks up the cancel, copy and description views by id under that root.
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
 * View binding of qv_fbk_dialog_service_msg.
 */
public final class QvFbkDialogServiceMsgBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;
  @NonNull public final TextView btnCancel;
  @NonNull public final TextView btnCopy;
  @NonNull public final TextView tvDesc;

  private QvFbkDialogServiceMsgBinding(@NonNull LinearLayout rootView, @NonNull TextView btnCancel, @NonNull TextView btnCopy, @NonNull TextView tvDesc) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnCopy = btnCopy;
    this.tvDesc = tvDesc;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QvFbkDialogServiceMsgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false makes inflate return the layout's own root rather than
    // the parent, so bind gets the view it casts to LinearLayout.
    View root = inflater.inflate(R.layout.qv_fbk_dialog_service_msg, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QvFbkDialogServiceMsgBinding bind(@NonNull View rootView) {
    // The root must be a LinearLayout, or the cast throws.
    return new QvFbkDialogServiceMsgBinding((LinearLayout) rootView, rootView.findViewById(R.id.btn_cancel), rootView.findViewById(R.id.btn_copy), rootView.findViewById(R.id.tv_desc));
  }
}
