/*
 * Concrete binding for activity_xy_adview, which has no variables or expressions. mapBindings
 * collects the root and the eight ids listed in sViewsWithIds into a nine-slot array, and the
 * constructor casts those slots into the base-class fields. The dirty flag only schedules rebinds.
 * Each rebind clears the flag and forwards to the feedback stub's binding once that binding
 * exists.
 */
package com.dordeno.vivashow.base.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;

import com.dordeno.vivashow.base.R;

public class ActivityXyAdviewBindingImpl extends ActivityXyAdviewBinding {

  @Nullable
  public static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  public static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    // Maps each view id to its slot in the bindings array; slot 0 is the root, which is why
    // mapBindings is given 9 below.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.cvSeeMore, 1);
    sViewsWithIds.put(R.id.ivAdView, 2);
    sViewsWithIds.put(R.id.playerView, 3);
    sViewsWithIds.put(R.id.ivCloseAd, 4);
    sViewsWithIds.put(R.id.feedback, 5);
    sViewsWithIds.put(R.id.cvAd, 6);
    sViewsWithIds.put(R.id.ivVolume, 7);
    sViewsWithIds.put(R.id.vsFeedback, 8);
  }
  // views
  @NonNull
  public final ConstraintLayout mboundView0;

  public ActivityXyAdviewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
  }
  public ActivityXyAdviewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The see-more include in slot 1 is wrapped only when present, otherwise null is passed; the
    // ViewStub in slot 8 is always wrapped in a ViewStubProxy.
    super(bindingComponent, root, 0
        , (androidx.cardview.widget.CardView) bindings[6]
        , (bindings[1] != null) ? LayoutSeeMoreBinding.bind((View) bindings[1]) : null
        , (android.widget.Button) bindings[5]
        , (android.widget.ImageView) bindings[2]
        , (android.widget.Button) bindings[4]
        , (android.widget.ImageView) bindings[7]
        , (com.google.android.exoplayer2.ui.PlayerView) bindings[3]
        , new ViewStubProxy((android.view.ViewStub) bindings[8])
        );
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    // Clears the root's tag, and setRootTag then associates this binding with the root view.
    this.mboundView0.setTag(null);
    // Links the stub to this binding as its container, so the stub's binding is tied to this one.
    this.feedbackStub.setContainingBinding(this);
    setRootTag(root);
    // Marks the binding dirty and requests the first rebind.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // A single dirty bit is enough because there are no variables or observable fields to
        // track separately.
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
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // Returns true for any id even though nothing is stored, because the layout declares no
    // variables.
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields are bound, so a field change never requests a rebind.
    return false;
  }

  @Override
  public void executeBindings() {
    synchronized(this) {
      // Clearing the flag under the lock before the work means an invalidateAll arriving during
      // the work dirties the binding again.
      mDirtyFlags = 0;
    }
    if (this.feedbackStub.getBinding() != null) {
      executeBindingsOn(this.feedbackStub.getBinding());
    }
  }
  // dirty flag
  public  long mDirtyFlags = 0xffffffffffffffffL;
}
