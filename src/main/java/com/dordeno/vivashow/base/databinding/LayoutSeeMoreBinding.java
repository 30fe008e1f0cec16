/*
 * Wraps an already inflated layout_see_more root CardView; there is no inflate method, only bind.
 */
package com.dordeno.vivashow.base.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

/**
 * View binding for layout_see_more, the "see more" card that activity_xy_adview includes.
 */
public final class LayoutSeeMoreBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  private LayoutSeeMoreBinding(@NonNull CardView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSeeMoreBinding bind(@NonNull View rootView) {
    // A null root throws NullPointerException here, and a root that is not a CardView fails the
    // cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new LayoutSeeMoreBinding((CardView) rootView);
  }
}
