/*
 * Connects the views of dialog_new_ad_common_loading to the abstract binding and keeps the close
 * view's visibility in step with showClose. Construction maps the root and the six views with ids
 * into a seven-slot array, clears the root's tag and marks everything dirty. setShowClose sets a
 * dirty bit and requests a rebind. executeBindings takes and clears the flags under the binding's
 * own lock, then applies the visibility when either bit is set.
 */
package com.dordeno.vivashow.base.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dordeno.vivashow.base.R;

/**
 * Concrete binding for dialog_new_ad_common_loading: showClose true shows the close view, anything
 * else (false or null) hides it.
 */
public class DialogNewAdCommonLoadingBindingImpl extends DialogNewAdCommonLoadingBinding {

  /**
   * Null because the layout includes no other layouts.
   */
  @Nullable
  public static final ViewDataBinding.IncludedLayouts sIncludes;
  /**
   * Maps each view id to its slot in the bindings array.
   */
  @Nullable
  public static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    // Slot 0 is the root, so the ids take slots 1 through 6.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.close_view, 1);
    sViewsWithIds.put(R.id.iv_cover, 2);
    sViewsWithIds.put(R.id.progress_bar, 3);
    sViewsWithIds.put(R.id.tv_progress, 4);
    sViewsWithIds.put(R.id.tv_title, 5);
    sViewsWithIds.put(R.id.video_view, 6);
  }
  // views
  @NonNull
  public final ConstraintLayout mboundView0;

  /**
   * The 7 is the root plus the six views with ids; mapBindings fills each slot from the view that
   * has that id.
   */
  public DialogNewAdCommonLoadingBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }
  /**
   * The casts require the layout's views to have exactly these types. The 0 means no observable
   * fields are tracked.
   */
  public DialogNewAdCommonLoadingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.ImageView) bindings[1]
        , (android.widget.ImageView) bindings[2]
        , (android.widget.ProgressBar) bindings[3]
        , (android.widget.TextView) bindings[4]
        , (android.widget.TextView) bindings[5]
        , (android.widget.VideoView) bindings[6]
        );
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    // Clears the layout tag that data binding used while mapping views.
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Marks everything dirty, so the first executeBindings hides the close view even if
    // setShowClose is never called.
    invalidateAll();
  }

  /**
   * Replaces any pending bits with 0x2. Since executeBindings checks 0x3, which covers both bits,
   * no pending showClose change is lost.
   */
  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  /**
   * True while any bit is set, for example after setShowClose and before the next executeBindings.
   */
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
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // No BR id is known for showClose here; it is set through setShowClose only.
    return false;
  }

  /**
   * The value is written before the lock is taken; only the flag update is synchronized.
   */
  @Override
  public void setShowClose(@Nullable Boolean showClose) {
    this.mShowClose = showClose;
    synchronized(this) {
        mDirtyFlags |= 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  /**
   * Flags are copied and zeroed under the lock, so a setShowClose made during this pass sets a
   * fresh bit for the next one.
   */
  @Override
  public void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // Example: setShowClose(false) leaves 0x1, and 0x1 & 0x3 is 1, so the close view turns GONE;
    // null does the same.
    if ((dirtyFlags & 0x3L) != 0) {
      boolean showClose = Boolean.TRUE.equals(mShowClose);
      this.closeView.setVisibility(showClose ? View.VISIBLE : View.GONE);
    }
  }
  // dirty flag: 0x1 showClose, 0x2 all
  public  long mDirtyFlags = 0xffffffffffffffffL;
}
