/*
 * Builds the binding from an inflated vivashow_download_dialog. mapBindings fills slot 0 with the
 * root layout and slots 1 to 3 with the views that have ids, and the constructor hands them to the
 * base class. The dirty flags only mark that a rebind is pending; executeBindings clears them and
 * binds nothing.
 */
package com.dordeno.vivashow.library.commonutils.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dordeno.vivashow.library.commonutils.R;

/**
 * Concrete binding for vivashow_download_dialog.
 * Its variables are only stored for their getters; no view shows them.
 */
public class VivashowDownloadDialogBindingImpl extends VivashowDownloadDialogBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // These numbers are the slots in bindings[] that the private constructor reads. The 4 passed
    // to mapBindings is the slot count: the root plus three views.
    sViewsWithIds.put(R.id.loading_animation, 1);
    sViewsWithIds.put(R.id.progress_text, 2);
    sViewsWithIds.put(R.id.cancel_view, 3);
  }
  // views
  @NonNull
  private final android.widget.LinearLayout mboundView0;

  public VivashowDownloadDialogBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  private VivashowDownloadDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (com.airbnb.lottie.LottieAnimationView) bindings[1]
        , (android.widget.TextView) bindings[2]
        , (android.widget.ImageView) bindings[3]
        );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    // The root's layout tag has done its work in the mapper and is cleared. setRootTag then ties
    // this binding to the root view.
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x1 is the single "all" flag. requestRebind schedules executeBindings, which resets the
        // flags to 0.
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // This is true from construction or invalidateAll until executeBindings has run.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // No BR id is known here; the variables are set through their setters.
    return false;
  }

  @Override
  public void setProgress(@Nullable Integer progress) {
    // No dirty flag is set here, so storing a new progress value does not request a rebind.
    this.mProgress = progress;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // The flags are read and reset under the same lock as invalidateAll and hasPendingBindings, so
    // hasPendingBindings reports false once this has run.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
  }
  // dirty flag 0x1: all
  private long mDirtyFlags = 0xffffffffffffffffL;
}
