/*
 * Implements the offline dialog binding. The constructor maps the layout's views into slots,
 * passes the two buttons to the parent constructor and schedules a first binding pass. setType
 * only stores the type, and executeBindings only clears the dirty flags, so a rebind changes
 * nothing but the pending-bindings state.
 */
package com.selterel.garvotia.module.tool.editor.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.selterel.garvotia.module.tool.editor.R;

/**
 * Concrete binding for vivashow_offline_dialog.
 * Its variables are only stored for their getters; no view shows them.
 */
public class VivashowOfflineDialogBindingImpl extends VivashowOfflineDialogBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    // Maps each button's id to its slot in the array that mapBindings fills; slot 0 is the root.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.btn_confirm, 1);
    sViewsWithIds.put(R.id.btn_cancel, 2);
  }
  // views
  @NonNull
  private final android.widget.LinearLayout mboundView0;

  public VivashowOfflineDialogBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 3 is the slot count: the root plus the two buttons.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  private VivashowOfflineDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.TextView) bindings[1]
        , (android.widget.TextView) bindings[2]
        );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Marks the binding dirty so that the first executeBindings runs and clears the flags.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // True from construction or invalidateAll until executeBindings has reset the flags to 0.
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
  public void setType(@Nullable Integer type) {
    this.mType = type;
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
      mDirtyFlags = 0;
    }
  }
  // dirty flag 0x1: all
  private long mDirtyFlags = 0xffffffffffffffffL;
}
