/*
 * Holds the views of the cloud template preview screen. inflate builds the layout, and the
 * constructor looks up each child by id once, so callers then read the views as fields. getRoot
 * returns the RelativeLayout that the fragment shows.
 */
package com.dordeno.mobile.cloud.template.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.dordeno.mobile.cloud.template.R;
import com.dordeno.videoplayer.XYVideoView;

/** View binding of library_cloud_template_preview_fragment. */
public final class LibraryCloudTemplatePreviewFragmentBinding implements ViewBinding {
  @NonNull public final RelativeLayout rootView;
  @NonNull public final ImageView ivBack;
  @NonNull public final TextView btnNext;
  @NonNull public final XYVideoView videoView;
  @NonNull public final View watermarkLayout;
  @NonNull public final RecyclerView rvText;
  @NonNull public final View imageLayout;
  @NonNull public final RecyclerView rvImage;

  /**
   * Each lookup runs once, here, and searches the whole tree under rootView by id.
   */
  private LibraryCloudTemplatePreviewFragmentBinding(@NonNull RelativeLayout rootView) {
    this.rootView = rootView;
    ivBack = rootView.findViewById(R.id.iv_back);
    btnNext = rootView.findViewById(R.id.btn_next);
    videoView = rootView.findViewById(R.id.video_view);
    watermarkLayout = rootView.findViewById(R.id.watermark_layout);
    rvText = rootView.findViewById(R.id.rv_text);
    imageLayout = rootView.findViewById(R.id.image_layout);
    rvImage = rootView.findViewById(R.id.rv_image);
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LibraryCloudTemplatePreviewFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false makes inflate return the layout's own root rather than
    // the parent, which the cast below needs. When attaching is asked for, it is done by hand
    // afterwards.
    View root = inflater.inflate(R.layout.library_cloud_template_preview_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // The layout's root must be a RelativeLayout, or this cast throws ClassCastException.
    return new LibraryCloudTemplatePreviewFragmentBinding((RelativeLayout) root);
  }
}
