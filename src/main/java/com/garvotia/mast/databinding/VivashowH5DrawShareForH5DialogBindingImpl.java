/*
 * Binds the vivashow_h5_draw_share_for_h5_dialog layout: a LinearLayout root and three TextViews.
 * The public constructor collects them into a four-slot array through mapBindings. It passes slots
 * 1 to 3 to the base class in the order title, WhatsApp share, Reels share, and keeps slot 0 as
 * the root. With no variables and no observed fields, one dirty flag set by invalidateAll and
 * cleared by executeBindings is all the binding state.
 */
package com.garvotia.mast.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.garvotia.mast.R;

/**
 * Concrete binding for vivashow_h5_draw_share_for_h5_dialog. The layout declares no variables, so binding does nothing beyond
 * mapping the views.
 */
public class VivashowH5DrawShareForH5DialogBindingImpl extends VivashowH5DrawShareForH5DialogBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Slot numbers fix the order of the casts in the private constructor, so a change here must
    // match it there.
    sViewsWithIds.put(R.id.tv_title, 1);
    sViewsWithIds.put(R.id.tv_whatsapp_share, 2);
    sViewsWithIds.put(R.id.tv_reels_share, 3);
  }
  // views
  @NonNull
  private final android.widget.LinearLayout mboundView0;

  public VivashowH5DrawShareForH5DialogBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 4 slots: the root plus the three text views.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  private VivashowH5DrawShareForH5DialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The 0 tells the base class that no observable fields are tracked.
    super(bindingComponent, root, 0
        , (android.widget.TextView) bindings[1]
        , (android.widget.TextView) bindings[2]
        , (android.widget.TextView) bindings[3]
        );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Sets the single flag, so hasPendingBindings stays true until executeBindings.
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      // Clearing the flags is the whole pass, because no view is bound to a value.
      mDirtyFlags = 0;
    }
  }
  // dirty flag 0x1: all
  private long mDirtyFlags = 0xffffffffffffffffL;
}
