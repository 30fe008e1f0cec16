package com.dordeno.mast.crop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dordeno.mast.crop.R;
import com.dordeno.mobile.component.crop.view.UCropView;
import com.dordeno.mobile.component.crop.view.widget.RotateWidget;

/**
 * View binding of activity_module_crop_crop: the crop screen's bars, crop area, rotate dial and
 * guides.
 */
public final class ActivityModuleCropCropBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootLayout;

  @NonNull
  public final LinearLayout cropRoot;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final ImageView logoImageView;

  @NonNull
  public final ImageView sampleHelpButton;

  @NonNull
  public final TextView nextButton;

  @NonNull
  public final UCropView cropView;

  @NonNull
  public final TextView angleText;

  @NonNull
  public final RotateWidget rotateWidget;

  @NonNull
  public final View rotateTouchArea;

  @NonNull
  public final TextView resetButton;

  @NonNull
  public final TextView rotateButton;

  @NonNull
  public final FrameLayout rotateGuideLayout;

  @NonNull
  public final FrameLayout sampleGuideContainer;

  @NonNull
  public final View sampleGuideOverlay;

  @NonNull
  public final ImageView sampleGuideView;

  @NonNull
  public final ImageView sampleGuideCloseButton;

  @NonNull
  public final View touchBlocker;

  private ActivityModuleCropCropBinding(@NonNull FrameLayout rootView) {
    rootLayout = rootView;
    cropRoot = rootView.findViewById(R.id.crop_root);
    backButton = rootView.findViewById(R.id.back_button);
    logoImageView = rootView.findViewById(R.id.logo_image_view);
    sampleHelpButton = rootView.findViewById(R.id.sample_help_button);
    nextButton = rootView.findViewById(R.id.next_button);
    cropView = rootView.findViewById(R.id.crop_view);
    angleText = rootView.findViewById(R.id.angle_text);
    rotateWidget = rootView.findViewById(R.id.rotate_widget);
    rotateTouchArea = rootView.findViewById(R.id.rotate_touch_area);
    resetButton = rootView.findViewById(R.id.reset_button);
    rotateButton = rootView.findViewById(R.id.rotate_button);
    rotateGuideLayout = rootView.findViewById(R.id.rotate_guide_layout);
    sampleGuideContainer = rootView.findViewById(R.id.sample_guide_container);
    sampleGuideOverlay = rootView.findViewById(R.id.sample_guide_overlay);
    sampleGuideView = rootView.findViewById(R.id.sample_guide_view);
    sampleGuideCloseButton = rootView.findViewById(R.id.sample_guide_close_button);
    touchBlocker = rootView.findViewById(R.id.touch_blocker);
    for (View v : new View[]{cropRoot, backButton, logoImageView, sampleHelpButton, nextButton, cropView, angleText,
        rotateWidget, rotateTouchArea, resetButton, rotateButton, rotateGuideLayout, sampleGuideContainer,
        sampleGuideOverlay, sampleGuideView, sampleGuideCloseButton, touchBlocker}) {
      if (v == null) {
        throw new NullPointerException("Missing required view in activity_module_crop_crop");
      }
    }
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static ActivityModuleCropCropBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityModuleCropCropBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_module_crop_crop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityModuleCropCropBinding bind(@NonNull View rootView) {
    return new ActivityModuleCropCropBinding((FrameLayout) rootView);
  }
}
