/*
 * Binds the feedback form. inflate inflates fragment_home_feedback and hands the root to bind,
 * which finds the back and submit buttons, the upload-log check box, the contact and content
 * fields and the device id text. It keeps each view in a final field. The root must be a
 * LinearLayout, or the cast in bind fails.
 */
package com.dordeno.vivashow.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dordeno.vivashow.home.R;

/**
 * View binding of fragment_home_feedback (the feedback form).
 */
public final class FragmentHomeFeedbackBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;
  @NonNull public final ImageView btnBack;
  @NonNull public final TextView btnSubmit;
  @NonNull public final CheckBox cbUploadLog;
  @NonNull public final EditText etContact;
  @NonNull public final EditText etContent;
  @NonNull public final TextView tvDeviceId;

  private FragmentHomeFeedbackBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnBack,
      @NonNull TextView btnSubmit, @NonNull CheckBox cbUploadLog, @NonNull EditText etContact,
      @NonNull EditText etContent, @NonNull TextView tvDeviceId) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnSubmit = btnSubmit;
    this.cbUploadLog = cbUploadLog;
    this.etContact = etContact;
    this.etContent = etContent;
    this.tvDeviceId = tvDeviceId;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated unattached, with parent supplying only layout params. When attachToParent is
    // true the view is added by hand, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_home_feedback, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeFeedbackBinding bind(@NonNull View rootView) {
    // rootView must be the layout's root: it is cast to LinearLayout, and each child is found by
    // id beneath it.
    return new FragmentHomeFeedbackBinding((LinearLayout) rootView,
        rootView.findViewById(R.id.btn_back), rootView.findViewById(R.id.btn_submit),
        rootView.findViewById(R.id.cb_upload_log), rootView.findViewById(R.id.et_contact),
        rootView.findViewById(R.id.et_content), rootView.findViewById(R.id.tv_device_id));
  }
}
