/*
 * Concrete binding for activity_photo_enhancer. The public constructor walks the view tree once
 * with mapBindings, placing the root in slot 0 and the seven views in VIEW_ID_MAP in slots 1 to 7.
 * The array constructor then casts each slot into the parent's fields. The layout binds no
 * variables, so the dirty-flag methods only track whether a rebind is pending.
 */
package com.brareza.library.magic.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.brareza.library.magic.R;

public class ActivityPhotoEnhancerBindingImpl extends ActivityPhotoEnhancerBinding {
    @Nullable
    public static final ViewDataBinding.IncludedLayouts INCLUDES = null;

    @Nullable
    public static final SparseIntArray VIEW_ID_MAP = new SparseIntArray();

    /**
     * Starts at -1 (all bits set), so hasPendingBindings is true until the first executeBindings
     * clears it.
     */
    public long mDirtyFlags = -1L;

    static {
        // These slot numbers are the array indexes the second constructor reads. For example, slot
        // 5 (R.id.iv_ad_watch_tv) becomes adWatchIcon.
        VIEW_ID_MAP.put(R.id.ll_title, 1);
        VIEW_ID_MAP.put(R.id.iv_back, 2);
        VIEW_ID_MAP.put(R.id.tvTitle, 3);
        VIEW_ID_MAP.put(R.id.ll_select_photo, 4);
        VIEW_ID_MAP.put(R.id.iv_ad_watch_tv, 5);
        VIEW_ID_MAP.put(R.id.tv_select_photo, 6);
        VIEW_ID_MAP.put(R.id.lottie_anim_guide, 7);
    }

    public ActivityPhotoEnhancerBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 is the array size: the root plus seven mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, INCLUDES, VIEW_ID_MAP));
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            // Nothing is bound, so running the bindings only clears the pending flag.
            mDirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        // requestRebind schedules executeBindings, which then resets the flag to 0.
        requestRebind();
    }

    public ActivityPhotoEnhancerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ImageView) bindings[5]
            , (ImageView) bindings[2]
            , (LinearLayout) bindings[4]
            , (LinearLayout) bindings[1]
            , (LottieAnimationView) bindings[7]
            , (ConstraintLayout) bindings[0]
            , (AppCompatTextView) bindings[6]
            , (TextView) bindings[3]
            );
        // The layout tag is removed from the root once mapping is done. setRootTag then records
        // this binding on the root view so the binding can later be looked up from it.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With a local field count of 0, no fields are observed, so a change never triggers a
        // rebind.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Every variable id is reported as handled, and the value is not stored.
        return true;
    }
}
