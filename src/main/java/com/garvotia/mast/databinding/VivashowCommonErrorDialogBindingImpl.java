/*
 * Maps the nine views of the error dialog layout and pushes two variables into them. setCancelable
 * and setErrorMessage each store a value, mark a dirty bit and request a rebind. executeBindings
 * later applies only the parts whose bits are set. invalidateAll sets a bit that both checks in
 * executeBindings include, so the first pass writes both views. setErrorCode marks no bit, so it
 * never changes a view.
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
 * Concrete binding for vivashow_common_error_dialog: errorMessage is the first description's
 * text, and cancelable true shows the cancel text (anything else hides it). errorCode is kept for
 * getErrorCode.
 */
public class VivashowCommonErrorDialogBindingImpl extends VivashowCommonErrorDialogBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Each id maps to its slot in the array that mapBindings fills; slot 0 holds the root.
    sViewsWithIds.put(R.id.cl_content, 1);
    sViewsWithIds.put(R.id.ib_dismiss, 2);
    sViewsWithIds.put(R.id.iv_icon, 3);
    sViewsWithIds.put(R.id.tv_title, 4);
    sViewsWithIds.put(R.id.tv_description1, 5);
    sViewsWithIds.put(R.id.tv_description2, 6);
    sViewsWithIds.put(R.id.bt_confirm, 7);
    sViewsWithIds.put(R.id.tv_cancel, 8);
  }
  // views

  public VivashowCommonErrorDialogBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 9 slots: the root plus the eight ids above.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
  }
  private VivashowCommonErrorDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The casts must match the layout's view types and the order of the base constructor's
    // parameters; bindings[0] is the root.
    super(bindingComponent, root, 0
        , (android.widget.TextView) bindings[7]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
        , (android.widget.ImageButton) bindings[2]
        , (android.widget.ImageView) bindings[3]
        , (android.widget.TextView) bindings[8]
        , (android.widget.TextView) bindings[5]
        , (android.widget.TextView) bindings[6]
        , (android.widget.TextView) bindings[4]
        );
    // The root's tag is cleared and then set by setRootTag, which ties the root view to this
    // binding.
    this.clError.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Assigns rather than ORs: earlier bits can be dropped because 0x8 makes every part rebind
        // anyway.
        mDirtyFlags = 0x8L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // Nonzero flags mean some part still waits for executeBindings.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // No BR id is known for these variables here; they are set through their setters only.
    return false;
  }

  @Override
  public void setErrorCode(@Nullable Integer errorCode) {
    // No dirty bit and no rebind, so the error code never reaches a view.
    this.mErrorCode = errorCode;
  }

  @Override
  public void setCancelable(@Nullable Boolean cancelable) {
    this.mCancelable = cancelable;
    synchronized(this) {
        // requestRebind schedules the pass rather than running it, so several setter calls in a
        // row can be applied together.
        mDirtyFlags |= 0x2L;
    }
    requestRebind();
  }

  @Override
  public void setErrorMessage(@Nullable String errorMessage) {
    this.mErrorMessage = errorMessage;
    synchronized(this) {
        mDirtyFlags |= 0x4L;
    }
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Flags are copied and cleared under the lock, so a setter running during the view writes
      // below sets a fresh bit and gets its own rebind.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // 0xa is 0x8 | 0x2, so this runs on a full rebind or after setCancelable. A null cancelable
    // counts as false, which makes tvCancel GONE.
    if ((dirtyFlags & 0xaL) != 0) {
      this.tvCancel.setVisibility(Boolean.TRUE.equals(mCancelable) ? View.VISIBLE : View.GONE);
    }
    // 0xc is 0x8 | 0x4, so this runs on a full rebind or after setErrorMessage; a null message
    // clears the text.
    if ((dirtyFlags & 0xcL) != 0) {
      this.tvDescription1.setText(mErrorMessage);
    }
  }
  // dirty flags: 0x2 cancelable, 0x4 errorMessage, 0x8 all
  private long mDirtyFlags = 0xffffffffffffffffL;
}
