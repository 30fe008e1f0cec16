/*
 * Binds the reward ad dialog layout. btn_confirm and btn_close take slots 1 and 2, and the
 * FrameLayout root takes slot 0. The constructor casts them into the superclass fields. adConfig
 * is only stored: no view reads it, and setting it marks nothing dirty.
 */
package com.dordeno.vivashow.home.databinding;

import android.util.SparseIntArray;
import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.dordeno.vivashow.home.R;
import com.dordeno.vivashow.config.FloatBannerAdConfig;

/** Concrete binding for vivashow_home_reward_ad_dialog: maps the views by id; the variables are stored only. */
public class VivashowHomeRewardAdDialogBindingImpl extends VivashowHomeRewardAdDialogBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.btn_confirm, 1);
    sViewsWithIds.put(R.id.btn_close, 2);
  }

  @NonNull
  private final android.widget.FrameLayout mboundView0;

  public VivashowHomeRewardAdDialogBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 3 is the array length: the root at slot 0 plus the two mapped slots.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  private VivashowHomeRewardAdDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The superclass order puts btn_close (slot 2) before btn_confirm (slot 1).
    super(bindingComponent, root, 0
        , (android.widget.ImageView) bindings[2]
        , (android.widget.TextView) bindings[1]
        );
    this.mboundView0 = (android.widget.FrameLayout) bindings[0];
    // Clears the root's plain tag before setRootTag stores this binding on the root.
    this.mboundView0.setTag(null);
    setRootTag(root);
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
      return mDirtyFlags != 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // Returns false for every id, adConfig's included, so setting by variable id stores nothing;
    // setAdConfig must be called instead.
    return false;
  }

  @Override
  public void setAdConfig(@Nullable FloatBannerAdConfig adConfig) {
    // Only stores the value. No dirty bit is set and no rebind is requested, so the views stay as
    // they are.
    this.mAdConfig = adConfig;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // No expression reads adConfig, so clearing the flag is the whole rebind.
      mDirtyFlags = 0;
    }
  }

  private long mDirtyFlags = 0xffffffffffffffffL;
}
