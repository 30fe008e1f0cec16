/*
 * Concrete binding with no variables and no observed fields. The public constructor collects the
 * root views into a bindings array. The private one takes the recycler from slot 1 and the title
 * from slot 0, clears their tags and marks everything dirty. The dirty state is one long, read and
 * written only under synchronized(this). invalidateAll sets it and asks for a rebind,
 * executeBindings clears it, and hasPendingBindings reports whether it is nonzero.
 */
package com.garvotia.mast.studio.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Concrete binding for view_share. The layout is a merge, so it binds the array of the views
 * added to the parent; its two root views are found by their layout tags.
 */
public class ViewShareBindingImpl extends ViewShareBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = null;
  }
  // views

  public ViewShareBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View[] root) {
    // 2 is the size of the bindings array, one slot per view; with sIncludes and sViewsWithIds
    // null, no include or id lookup adds more.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }
  private ViewShareBindingImpl(DataBindingComponent bindingComponent, View[] root, Object[] bindings) {
    super(bindingComponent, root[0], 0
        , (androidx.recyclerview.widget.RecyclerView) bindings[1]
        , (android.widget.TextView) bindings[0]
        );
    // The tags only served to find the views during mapping; clearing them leaves each view's tag
    // free.
    this.recyclerChannel.setTag(null);
    this.tvTitle.setTag(null);
    // Links each root view of the array to this binding.
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    // The rebind runs later through executeBindings, which clears the flag set above.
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
    // Accepts any id and stores nothing, since the layout declares no variables.
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // With no observed fields, no change ever marks the binding dirty.
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Read and reset in one locked step, so an invalidateAll racing with this pass starts a new
      // pass instead of being lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
  }
  // dirty flag 0x1: all
  private long mDirtyFlags = 0xffffffffffffffffL;
}
