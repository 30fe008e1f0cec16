/*
 * Both inflate overloads and bind end in the private constructor, which looks up each child of the
 * inflated layout by id. The constructor throws if any child is absent, so once a binding exists
 * its public view fields are all set. Callers either inflate the layout here, with or without a
 * parent to attach to, or bind a view they already inflated.
 */
package droidninja.filepicker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brareza.status.video.edit.R;

/**
 * View binding of vid_activity_gallery_template: the gallery's bar (back, pick count, next), the
 * container of its photo grid and the animated guide layer.
 */
public final class VidActivityGalleryTemplateBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootLayout;
  @NonNull
  public final ImageView ivBack;
  @NonNull
  public final TextView tvGalleryCount;
  @NonNull
  public final TextView btnGalleryNext;
  @NonNull
  public final FrameLayout galleryContainer;
  @NonNull
  public final FrameLayout animatedContainer;
  @NonNull
  public final View animatedView;

  private VidActivityGalleryTemplateBinding(@NonNull FrameLayout rootView) {
    rootLayout = rootView;
    ivBack = rootView.findViewById(R.id.iv_back);
    tvGalleryCount = rootView.findViewById(R.id.tv_gallery_count);
    btnGalleryNext = rootView.findViewById(R.id.btn_gallery_next);
    galleryContainer = rootView.findViewById(R.id.gallery_container);
    animatedContainer = rootView.findViewById(R.id.animated_container);
    animatedView = rootView.findViewById(R.id.animated_view);
    // A layout missing any one of these ids fails here at bind time rather than later at first
    // use.
    if (ivBack == null || tvGalleryCount == null || btnGalleryNext == null || galleryContainer == null
        || animatedContainer == null || animatedView == null) {
      throw new NullPointerException("Missing required view in vid_activity_gallery_template");
    }
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static VidActivityGalleryTemplateBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root gets no layout params from a parent and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VidActivityGalleryTemplateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only to supply layout params; attaching happens in the next step, so
    // the root is added exactly once.
    View root = inflater.inflate(R.layout.vid_activity_gallery_template, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VidActivityGalleryTemplateBinding bind(@NonNull View rootView) {
    // The layout's root must be a FrameLayout, since any other root type makes this cast throw
    // ClassCastException.
    return new VidActivityGalleryTemplateBinding((FrameLayout) rootView);
  }
}
